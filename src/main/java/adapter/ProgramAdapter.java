package adapter;

import android.content.Context;

import com.live.palyer.model.Model_LiveProgram;

import java.util.List;

import util.LiveCacheStore;

/**
 * The live player's channel list: "number  name", the playing channel highlighted, favourites starred.
 * It shows the caller's list object, so the caller's changes appear after refresh.
 */
public class ProgramAdapter extends TextRowAdapter<Model_LiveProgram> {
    private String currentOrder;
    private List<Model_LiveProgram> favorites;

    public ProgramAdapter(Context context, List<Model_LiveProgram> items, String currentOrder,
                          List<Model_LiveProgram> favorites) {
        super(context, items);
        this.currentOrder = currentOrder;
        this.favorites = favorites;
    }

    public void refresh(String currentOrder, List<Model_LiveProgram> favorites) {
        this.currentOrder = currentOrder;
        this.favorites = favorites;
        notifyDataSetChanged();
    }

    /** The chosen row is marked by its number (see refresh), so this only redraws the list. */
    public void setSelected(int position, int classifyId) {
        notifyDataSetChanged();
    }

    @Override
    protected String label(Model_LiveProgram program) {
        boolean favorite = favorites != null && LiveCacheStore.indexOf(favorites, program.getId()) >= 0;
        return program.getOrder() + "  " + program.getDname() + (favorite ? "  \u2605" : "");
    }

    @Override
    boolean isMarked(int position) {
        return items.get(position).getOrder().equals(currentOrder) || super.isMarked(position);
    }
}
