# Unpacks each AAR that Maven copied to $1/aar (classes into $1/classes), then runs Debian's aapt
# over the app's res and every AAR's res, writing R.java and $1/resources.ap_ for Robolectric.
set -e
target=$1; cd "$(dirname "$0")"
mkdir -p $target/generated-sources/r $target/classes $target/test-classes/com/android/tools
res_dirs=""; packages=""
for aar in $target/aar/*.aar; do
  dir=${aar%.aar}; rm -rf $dir; mkdir -p $dir; (cd $dir && unzip -qo $aar)
  [ -f $dir/classes.jar ] && (cd $target/classes && unzip -qo $dir/classes.jar -x 'META-INF/*')
  [ -d $dir/res ] && res_dirs="$res_dirs -S $dir/res" && packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res_dirs -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $target/generated-sources/r \
  --extra-packages ${packages#:}:com.android.ev3.vod:com.owen.focus:com.owen -F $target/resources.ap_
cat > $target/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.yby.v10.chaoneng
P
