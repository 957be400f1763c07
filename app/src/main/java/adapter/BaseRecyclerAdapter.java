/*
 * Base for RecyclerView adapters whose item layout is looked up by resource name. Subclasses give
 * that name and wrap each inflated view in their own holder. The list in data feeds getItemCount,
 * and every change made through setData, addData or removeElement redraws the whole list with
 * notifyDataSetChanged.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：按名称加载条目布局，持有数据和条目点击回调。
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public Context context;
    public List<T> data = new ArrayList<>();
    public RecyclerItemCallback<T, VH> recItemClick;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public abstract VH createViewHolder(View view);

    public abstract String getLayoutName();

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false gives the item the RecyclerView's layout params
        // without attaching it, since RecyclerView attaches holders itself.
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, getLayoutName()), parent, false);
        return createViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setRecItemClick(RecyclerItemCallback<T, VH> recItemClick) {
        this.recItemClick = recItemClick;
    }

    public void setData(List<T> list) {
        // The list is copied, so later changes to the caller's list don't reach the adapter
        // unseen; null becomes an empty list.
        data = list == null ? new ArrayList<>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    public List<T> getDataSource() {
        return data;
    }

    public void removeElement(int position) {
        // An out-of-range position removes nothing, but the list is still redrawn.
        if (position >= 0 && position < data.size()) data.remove(position);
        notifyDataSetChanged();
    }
}
