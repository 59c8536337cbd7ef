package com.nordetec.www.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A two-level RecyclerView adapter: a list of groups, each with a list of sub-items. Every group
 * starts collapsed and shows only its own row; a tap on a group row opens its sub-rows right
 * under it, and another tap closes them again.
 * <p>
 * The data is a List of {@link DataTree}, handed over with {@link #notifyNewData(List)}. The
 * adapter keeps that very list (not a copy), so a subclass may read the same list by the group
 * and sub-item indexes it is given. Change it on the main thread only, then call notifyNewData.
 *
 * @param <GVH> the group row holder made by {@link #groupItemViewHolder(ViewGroup)}
 * @param <SVH> the sub-row holder made by {@link #subItemViewHolder(ViewGroup)}
 */
public abstract class SecondaryListAdapter<GVH extends RecyclerView.ViewHolder, SVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_SUB = 1;

    private List<? extends DataTree> mDataTrees = new ArrayList<>();
    /**
     * One flag per group: true while its sub-rows are shown. A group with no flag (the list changed
     * without notifyNewData) counts as closed.
     */
    private List<Boolean> mGroupItemStatus = new ArrayList<>();

    /**
     * Shows a new list of groups, all closed, and redraws every row. The state of the old groups
     * is dropped.
     *
     * @param data a List of DataTree
     */
    @SuppressWarnings("unchecked")
    public void notifyNewData(List data) {
        mDataTrees = data == null ? new ArrayList<DataTree>() : (List<? extends DataTree>) data;
        mGroupItemStatus.clear();
        for (int i = 0; i < mDataTrees.size(); i++) {
            mGroupItemStatus.add(false);
        }
        notifyDataSetChanged();
    }

    /** The holder of a group row. */
    public abstract RecyclerView.ViewHolder groupItemViewHolder(ViewGroup parent);

    /** The holder of a sub-row. */
    public abstract RecyclerView.ViewHolder subItemViewHolder(ViewGroup parent);

    /**
     * Binds group groupItemIndex; isExpand tells whether its sub-rows are shown now.
     */
    public abstract void onGroupItemBindViewHolder(boolean isExpand, RecyclerView.ViewHolder holder, int groupItemIndex);

    /** Binds sub-item subItemIndex of group groupItemIndex. */
    public abstract void onSubItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemIndex, int subItemIndex);

    /**
     * A tap on a group row. isExpand is the state before the tap: true means the sub-rows are
     * being closed, false that they are being opened. The rows themselves are opened or closed by
     * this adapter; the holder is not bound again.
     */
    public abstract void onGroupItemClick(Boolean isExpand, GVH holder, int groupItemIndex);

    /** A tap on sub-item subItemIndex of group groupItemIndex. */
    public abstract void onSubItemClick(SVH holder, int groupItemIndex, int subItemIndex);

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        if (viewType == TYPE_GROUP) {
            holder = groupItemViewHolder(parent);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupItemClick(holder);
                }
            });
        } else {
            holder = subItemViewHolder(parent);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subItemClick(holder);
                }
            });
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemStatus status = getItemStatusByPosition(position);
        if (status.viewType == TYPE_GROUP) {
            onGroupItemBindViewHolder(isExpand(status.groupItemIndex), holder, status.groupItemIndex);
        } else {
            onSubItemBindViewHolder(holder, status.groupItemIndex, status.subItemIndex);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        return getItemStatusByPosition(position).viewType;
    }

    /** One row per group, plus the sub-rows of every open group. */
    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < mDataTrees.size(); i++) {
            count++;
            if (isExpand(i)) {
                count += subItemCount(i);
            }
        }
        return count;
    }

    @SuppressWarnings("unchecked")
    private void groupItemClick(RecyclerView.ViewHolder holder) {
        // The position is read at tap time: opening or closing a group above moves this row
        // without binding it again.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int groupItemIndex = getItemStatusByPosition(position).groupItemIndex;
        boolean isExpand = isExpand(groupItemIndex);
        onGroupItemClick(isExpand, (GVH) holder, groupItemIndex);
        while (mGroupItemStatus.size() <= groupItemIndex) {
            mGroupItemStatus.add(false);
        }
        mGroupItemStatus.set(groupItemIndex, !isExpand);
        int subCount = subItemCount(groupItemIndex);
        if (subCount > 0) {
            if (isExpand) {
                notifyItemRangeRemoved(position + 1, subCount);
            } else {
                notifyItemRangeInserted(position + 1, subCount);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void subItemClick(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        ItemStatus status = getItemStatusByPosition(position);
        onSubItemClick((SVH) holder, status.groupItemIndex, status.subItemIndex);
    }

    private boolean isExpand(int groupItemIndex) {
        return groupItemIndex < mGroupItemStatus.size() && mGroupItemStatus.get(groupItemIndex);
    }

    private int subItemCount(int groupItemIndex) {
        List subItems = mDataTrees.get(groupItemIndex).getSubItems();
        return subItems == null ? 0 : subItems.size();
    }

    /** Which group, and which of its sub-items (or -1 for the group row), the row shows. */
    private ItemStatus getItemStatusByPosition(int position) {
        ItemStatus status = new ItemStatus();
        int itemPosition = 0;
        for (int i = 0; i < mDataTrees.size(); i++) {
            if (itemPosition == position) {
                status.viewType = TYPE_GROUP;
                status.groupItemIndex = i;
                return status;
            }
            itemPosition++;
            if (isExpand(i)) {
                int subCount = subItemCount(i);
                if (position < itemPosition + subCount) {
                    status.viewType = TYPE_SUB;
                    status.groupItemIndex = i;
                    status.subItemIndex = position - itemPosition;
                    return status;
                }
                itemPosition += subCount;
            }
        }
        throw new IndexOutOfBoundsException("position " + position + ", item count " + itemPosition);
    }

    private static class ItemStatus {
        int viewType;
        int groupItemIndex;
        int subItemIndex = -1;
    }

    /**
     * One group: the group's own item and the items of its sub-rows.
     */
    public static final class DataTree<K, V> {
        private K groupItem;
        private List<V> subItems;

        public DataTree(K groupItem, List<V> subItems) {
            this.groupItem = groupItem;
            this.subItems = subItems;
        }

        public K getGroupItem() {
            return groupItem;
        }

        public List<V> getSubItems() {
            return subItems;
        }
    }
}
