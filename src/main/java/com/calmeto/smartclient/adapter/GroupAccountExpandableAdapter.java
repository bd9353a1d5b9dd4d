/*
 * Drives an expandable list where each group is a GroupBean and its children are the
 * Jingxiaoshangbean entries stored in a map under the group's id. When a group's memberCount
 * exceeds the number of children loaded so far, one extra child slot is appended after them and
 * drawn as a load-more row. Child counts, child types and child lookups all agree that this slot
 * sits at index size. Group rows carry a manage button whose tag is the group position, read back
 * by MyClickListener. Child views of both types keep their holder under their layout id as a keyed
 * tag.
 */
package com.calmeto.smartclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.GroupBean;
import com.calmeto.smartclient.bean.Jingxiaoshangbean;
import com.calmeto.smartclient.utils.L;

import java.util.List;
import java.util.Map;

public class GroupAccountExpandableAdapter extends BaseExpandableListAdapter {

    private static final String TAG = GroupAccountExpandableAdapter.class.getName();

    public static final int CHILD_TYPE_NORMAL = 0;
    public static final int CHILD_TYPE_LOADMORE = 1;
    private List<GroupBean> groups;
    private Map<String, List<Jingxiaoshangbean>> childs;
    private Context context;
    private MyClickListener manageListener;

    public GroupAccountExpandableAdapter(Context context, List<GroupBean> groups,
                                         Map<String, List<Jingxiaoshangbean>> allJxsGroupedByGroupList, MyClickListener manageListener) {
        this.groups = groups;
        this.context = context;
        this.childs = allJxsGroupedByGroupList;
        this.manageListener = manageListener;
    }

    /**
     * Returns the loaded child count times 0.1, rounded half up: 20 loaded gives 2, 25 gives 3 and
     * 24 gives 2. The result is -1 when the group is null or has no entry in the map.
     */
    public long getLoadMorePageIndex(int groupPosition, int childPosition) {
        GroupBean group = groups.get(groupPosition);
        if (group != null) {
            List<Jingxiaoshangbean> childList = childs.get(group.id);
            if (childList != null) {
                return Math.round(childList.size() * 0.1);
            }
        }
        return -1;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        GroupBean group = groups.get(groupPosition);
        List<Jingxiaoshangbean> childList = childs.get(group.id);
        if (childList != null) {
            // A child is load-more only for the slot just past the loaded list, and only while
            // members remain. With memberCount 25 and 10 loaded, position 10 is load-more and
            // positions 0 to 9 are normal; with 25 of 25 loaded, there is no load-more row.
            if (group.memberCount > childList.size() && childPosition == childList.size())
                return CHILD_TYPE_LOADMORE;
            else
                return CHILD_TYPE_NORMAL;
        }
        return CHILD_TYPE_NORMAL;
    }

    @Override
    public int getChildTypeCount() {
        // Must stay equal to the number of distinct values getChildType returns, which are 0 and
        // 1.
        return 2;
    }

    @Override
    public int getGroupCount() {
        if (groups == null)
            return 0;
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each missing piece (a position out of range, no map, a null group or no list) yields
        // zero children rather than an exception.
        if (groupPosition >= groups.size()) return 0;
        if (childs == null) return 0;
        GroupBean group = groups.get(groupPosition);
        if (group == null) return 0;
        List<Jingxiaoshangbean> childList = childs.get(group.id);
        if (childList == null) return 0;

        int itemCount = childList.size();
        // The extra slot is the load-more row: 10 loaded out of 25 members gives 11 children.
        if (group.memberCount > itemCount)
            return itemCount + 1;//index from 0 to size-1, so index=size is the last item in group
        else
            return childList.size();
    }

    @Override
    public GroupBean getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Jingxiaoshangbean getChild(int groupPosition, int childPosition) {
        // For the load-more slot this returns null, so callers must check the type or null before
        // using the child.
        int childType = getChildType(groupPosition, childPosition);
        if (childType == CHILD_TYPE_NORMAL)
            return childs.get(groups.get(groupPosition).id).get(childPosition);
        else
            return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        GroupViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_account_group_list, null);
            holder = new GroupViewHolder();
            holder.arrowIv = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.groupNameTv = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.groupMemberCountTv = (TextView) convertView.findViewById(R.id.tv_group_member_count);
            holder.groupMemberManageBtn = (Button) convertView.findViewById(R.id.btn_group_manage);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        try {
            // The arrow drawable is chosen on every bind, since a recycled row may come from a
            // group in the other expanded state.
            holder.arrowIv.setImageDrawable(isExpanded ? context.getResources().getDrawable(R.drawable.arrow_expanded) : context.getResources().getDrawable(R.drawable.arrow_unexpanded));
            holder.groupNameTv.setText("" + groups.get(groupPosition).name);
            holder.groupMemberCountTv.setText("" + groups.get(groupPosition).memberCount);
            // The button's tag is the group position, which MyClickListener casts back to an
            // Integer and passes to myOnClick.
            holder.groupMemberManageBtn.setTag(groupPosition);
            holder.groupMemberManageBtn.setOnClickListener(manageListener);
        } catch (Exception e) {
            L.e(TAG, "" + e.toString());
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {


        // The type is computed once and used both to choose the layout and to bind it, so both
        // steps agree on the same slot.
        int childType = getChildType(groupPosition, childPosition);

        ChildViewHolder childViewHolder = null;
        LoadMoreViewHolder loadMoreViewHolder = null;

        //if convertview is null, then:
        if (convertView == null) {
            if (childType == CHILD_TYPE_NORMAL) {
                childViewHolder = new ChildViewHolder();
                convertView = newChildHolder(childViewHolder);
            }
            if (childType == CHILD_TYPE_LOADMORE) {
                loadMoreViewHolder = new LoadMoreViewHolder();
                convertView = newLoadMoreHolder(loadMoreViewHolder);
            }
        } else {
            // holders are stored under layout-id tag keys; a missing holder means a new view is needed
            if (childType == CHILD_TYPE_LOADMORE) {
                loadMoreViewHolder = (LoadMoreViewHolder) convertView.getTag(R.layout.item_group_loadmore);
                if (loadMoreViewHolder == null) {
                    loadMoreViewHolder = new LoadMoreViewHolder();
                    convertView = newLoadMoreHolder(loadMoreViewHolder);
                }
            }
            if (childType == CHILD_TYPE_NORMAL) {
                childViewHolder = (ChildViewHolder) convertView.getTag(R.layout.item_plantowner_list);
                if (childViewHolder == null) {
                    childViewHolder = new ChildViewHolder();
                    convertView = newChildHolder(childViewHolder);
                }
            }
        }


        if (childType == CHILD_TYPE_NORMAL) {
            try {
                // Reads the child straight from the map by group id. Any failure, such as a
                // missing list, is logged, and the row keeps whatever a recycled view showed
                // before.
                Jingxiaoshangbean child = childs.get(groups.get(groupPosition).id).get(childPosition);
                childViewHolder.photoIv.setImageResource(R.drawable.admin);
                childViewHolder.statusIv.setImageResource(child.isEnable() ? R.drawable.jingxiaoshang_status : R.drawable.jingxiaoshang_statusf);
                childViewHolder.nameTv.setText(child.getUser());
                childViewHolder.typeTv.setText(child.getTyple());
            } catch (Exception e) {
                L.e(TAG, "getChildViewError:" + e.toString());
            }
        }

        if (childType == CHILD_TYPE_LOADMORE) {
            // Each bind resets the load-more row to show the tip and hide the progress bar,
            // whatever visibility a recycled row had.
            loadMoreViewHolder.loadMorePb.setVisibility(View.INVISIBLE);
            loadMoreViewHolder.loadMoreTv.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Inflates the normal child layout, fills the given holder's fields from it and returns the
     * new view. The caller keeps its own reference to the holder for binding.
     */
    private View newChildHolder(ChildViewHolder childViewHolder) {
        View itemView = View.inflate(context, R.layout.item_plantowner_list, null);
        childViewHolder.photoIv = (ImageView) itemView.findViewById(R.id.iv_photo);
        childViewHolder.statusIv = (ImageView) itemView.findViewById(R.id.iv_status);
        childViewHolder.nameTv = (TextView) itemView.findViewById(R.id.tv_name);
        childViewHolder.typeTv = (TextView) itemView.findViewById(R.id.tv_type);
        childViewHolder.groupTv = (TextView) itemView.findViewById(R.id.tv_group);
        // holder is stored under the layout id as tag key
        itemView.setTag(R.layout.item_plantowner_list, childViewHolder);
        return itemView;
    }

    /**
     * Follows the same pattern as newChildHolder for the load-more layout, filling the progress
     * bar and tip text of the given holder.
     */
    private View newLoadMoreHolder(LoadMoreViewHolder loadMoreViewHolder) {
        View itemView = View.inflate(context, R.layout.item_group_loadmore, null);
        loadMoreViewHolder.loadMorePb = (ProgressBar) itemView.findViewById(R.id.pb_loading);
        loadMoreViewHolder.loadMoreTv = (TextView) itemView.findViewById(R.id.tv_loadmore_tip);
        // holder is stored under the layout id as tag key
        itemView.setTag(R.layout.item_group_loadmore, loadMoreViewHolder);
        return itemView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child, including the load-more row, can be selected, so click handling must tell
        // the two apart, for example with getChildType.
        return true;
    }

    public static abstract class MyClickListener implements View.OnClickListener {

        public abstract void myOnClick(int groupPosition, View view);

        @Override
        public void onClick(View view) {
            // Expects the Integer group position that getGroupView sets on the manage button; any
            // other tag fails the cast.
            myOnClick((Integer) view.getTag(), view);
        }
    }

    private class GroupViewHolder {
        ImageView arrowIv;
        TextView groupNameTv;
        TextView groupMemberCountTv;
        Button groupMemberManageBtn;
    }

    private class ChildViewHolder {
        ImageView photoIv;
        ImageView statusIv;
        TextView nameTv;
        TextView typeTv;
        TextView groupTv;
    }

    private class LoadMoreViewHolder {
        ProgressBar loadMorePb;
        TextView loadMoreTv;
    }
}
