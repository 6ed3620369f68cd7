package request;

/**
 * A POST request to the given URL, as HttpUtils.postRequest hands it out. Nothing sends one yet,
 * so it only holds the URL.
 */
public class PostRequestBuilder {
    public final String url;

    public PostRequestBuilder(String url) {
        this.url = url;
    }
}
