/*
 * Shows widgets as a reorderable list of checkboxes. onBindViewHolder ties each checkbox to its
 * WidgetItem's selected flag and reports toggles to an optional ViewClickListener. The
 * ItemChangeListener methods move or remove entries in the caller's list and notify the
 * RecyclerView, and isChanged reports whether any move has happened.
 */
package com.fenvato.smarthome.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.callback.ItemChangeListener;
import com.fenvato.smarthome.common.callback.ViewClickListener;
import com.fenvato.smarthome.common.entity.WidgetItem;

import java.util.Collections;
import java.util.List;

public class WidgetManagerAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemChangeListener
{

    private List<WidgetItem> widgets;
    private Context          context;
    private LayoutInflater   inflater;
    private ViewClickListener itemClickListener;
    /**
     * Set by onItemMove and never reset here; removals do not set it.
     */
    private boolean          changed;

    public WidgetManagerAdapter(List<WidgetItem> widgets, Context context)
    {
        this.widgets = widgets;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType)
    {
        //实例化一个view作为RecyclerView Item的布局,并把这个view传给ViewHolder处理
        View view = inflater.inflate(R.layout.adapter_widget_manager,
                                     parent,
                                     false);
        return new WidgetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder
            , final int position)
    {
        final WidgetViewHolder viewHolder = (WidgetViewHolder) holder;
        final WidgetItem widgetItem = widgets.get(position);
        viewHolder.itemName.setText(widgetItem.getMeta().getTitle());
        //先清除旧监听,这样设置选中状态时不会调用上一个条目的点击事件.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(widgetItem.isSelected());

        // 复用导致checkbox失去position

        viewHolder.checkBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked)
                    {
                        // The item is captured at bind time, so the flag lands on the widget this
                        // holder showed when the box was clicked.
                        widgetItem.setSelected(isChecked);
                        if ( itemClickListener != null )
                        {
                            // getAdapterPosition is used instead of the bound position, which goes
                            // stale once items are moved or removed.
                            itemClickListener.onItemClick(buttonView, viewHolder.getAdapterPosition());
                        }

                    }
                });
    }

    @Override
    public int getItemCount()
    {
        return widgets.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition)
    {

        changed = true;

        // Exchanges just the two entries. A move from 0 to 3 swaps items 0 and 3 without shifting
        // 1 and 2, so a drag across several rows must arrive as one call per adjacent step to keep
        // the order.
        Collections.swap(widgets, fromPosition, toPosition);

        notifyItemMoved(fromPosition, toPosition);

    }

    @Override
    public void onItemRemove(int position)
    {
        // Removes from the caller's list itself, so the change is visible outside the adapter;
        // position must be in range.
        widgets.remove(position);
        notifyItemRemoved(position);
    }

    public boolean isChanged()
    {
        return changed;
    }

    public void setOnItemClickListener(ViewClickListener listener)
    {
        itemClickListener = listener;
    }

    private class WidgetViewHolder extends RecyclerView.ViewHolder
    {
        private CheckBox checkBox;
        private TextView itemName;

        public WidgetViewHolder(View view)
        {
            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            itemName = (TextView) view.findViewById(R.id.item_name);
        }
    }

}
