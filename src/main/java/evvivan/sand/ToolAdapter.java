/*
 * Shows a list of tool entries as image buttons in a RecyclerView, one row per entry. The adapter
 * keeps the caller's list rather than a copy, so changes made through add and remove are visible
 * to the caller. Each of these two methods notifies the view of only the one position it changed.
 */
package evvivan.sand;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.ArrayList;

public class ToolAdapter extends RecyclerView.Adapter<ToolAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public ImageButton button;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            button = (ImageButton) v.findViewById(R.id.toolbutton);
        }
    }

    private ArrayList<tool> tools;

    public ToolAdapter(ArrayList<tool> tools) {
        this.tools = tools;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_layout, parent, false);

        return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A state of 1 shows the tap image; any other state shows the icon.
        int image = tools.get(position).icon;
        // tapped state shows the tap image
        if (tools.get(position).state == 1) image = tools.get(position).tap;
        holder.button.setImageResource(image);
        // The button's tag carries the row position as it was at bind time.
        holder.button.setTag(position);

    }

    @Override
    public int getItemCount() {
        return tools.size();
    }

    /**
     * Clamps the index; with 3 tools, add(-2,t) inserts at 0 and add(9,t) appends at 3.
     */
    public void add(int index, tool t) {
        if (index <0) index = 0;
        if (index >= tools.size()) index = tools.size();
        tools.add(index, t);
        notifyItemInserted(index);
    }

    public void remove(int index) {
        // Out-of-range indexes are ignored; with 3 tools only 0 to 2 are removed, and on an empty
        // list nothing happens.
        if (index < 0 || index>tools.size()-1) return;
        tools.remove(index);
        notifyItemRemoved(index);
    }


}
