/*
 * List adapter that uses the view-holder pattern on top of AbsAdapter. getView reuses a recycled
 * row only when its tag holds a holder with the same view type. Otherwise it asks onCreateView for
 * a new row, builds a holder, stores the holder as the row's tag and calls onHolderCreated once
 * for fixed setup. Every call then binds the item through onGetView. By default the holder is
 * created by reflection from the subclass's second generic argument, which needs a public (int,
 * View) constructor.
 */
package com.alnemex.library.abs;

import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 含建立{@link AbsHolder}的适配器,效率较高
 * 传入的{@link AbsHolder}继承类必须与继承本类的{@link AbsAdapter}泛型<T, ...>中一致
 */
public abstract class AbsHolderAdapter<T extends Serializable, K extends AbsHolderAdapter.AbsHolder> extends AbsAdapter<T> {

    public AbsHolderAdapter() {
        super();
    }

    public AbsHolderAdapter(List<T> list) {
        super(list);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int viewType = getItemViewType(position);
        K holder = null;
        // Comparing viewType stops a row built for one type from being rebound as another, e.g. a
        // header row recycled for a normal item.
        if (convertView != null && (holder = (K) convertView.getTag()) != null && holder.viewType == viewType) {
            //使用原有holder
        } else {
            //重新生成convertView和holder
            convertView = onCreateView(parent, viewType);
            holder = onCreateHolder(parent, convertView, viewType);
            // Storing the holder as the tag is what lets a later call recover it from convertView
            // and skip creating a new one.
            convertView.setTag(holder);
            //把holder中的内容设置为不变内容
            onHolderCreated(holder, convertView, viewType);
        }
        T t = getItem(position);
        // This path always passes false for isOnScroll.
        onGetView(t, holder, parent, convertView, position, viewType, false);
        return convertView;
    }

    /**
     * 根据不同类型生成不同布局,不需要holder时可以不复写,返回null即可
     *
     * @param parent   该项布局的上级布局
     * @param viewType 项的类型
     * @return 此处仅返回一个分别为布局初始化了内容的{@link AbsHolder}对象,因为生成View是用{@link #onCreateView(ViewGroup, int)}
     */
    protected K onCreateHolder(ViewGroup parent, View convertView, int viewType) {
        Class<K> tempClass = getHolderClass();
        K holder = null;
        try {
            // getConstructor only finds public constructors, so the holder must be a static nested
            // or top-level class with a public (int, View) constructor. Any failure is printed and
            // null is returned, and getView then stores a null tag and passes null to
            // onHolderCreated.
            holder = tempClass.getConstructor(int.class, View.class).newInstance(viewType, convertView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return holder;
    }

    /**
     * 获得K的class
     */
    @SuppressWarnings("unchecked")
    private Class<K> getHolderClass() {
        // The walk starts at the runtime class, e.g. for MyAdapter extends AbsHolderAdapter<Item,
        // MyHolder> the first superclass is already parameterized, and argument index 1 gives
        // MyHolder. The first parameterized ancestor found must bind K to a concrete class.
        Object object = getClass().getGenericSuperclass();
        //沿继承链向上查找带泛型参数的父类
        while (object != null && !(object instanceof ParameterizedType)) {
            object = ((Class<?>) object).getGenericSuperclass();
        }
        Type[] typeArguments = ((ParameterizedType) object).getActualTypeArguments();
        return (Class<K>) typeArguments[1];
    }

    /**
     * 根据不同类型生成不同布局
     *
     * @param parent   该项布局的上级布局
     * @param viewType 项的类型
     * @return 新生成的项布局
     */
    protected abstract View onCreateView(ViewGroup parent, int viewType);

    /**
     * 初始化holder中的内容
     *
     * @param holder   将要被填充内容的holder
     * @param rootView 该holder关联的根view
     * @param viewType view的类型
     */
    protected abstract void onHolderCreated(K holder, View rootView, int viewType);

    /**
     * 展示每项布局的方法,如果不同类型固然需要更多的要求
     *
     * @param t          每项的数据
     * @param holder     每项布局中内容维护类
     * @param parent     该项的父View
     * @param rootView   该项的根View
     * @param position   在列表上该项的位置
     * @param viewType   该项的viewType
     * @param isOnScroll 该列表是否在滚动过程中
     */
    protected abstract void onGetView(T t, K holder, ViewGroup parent, View rootView, int position, int viewType, boolean isOnScroll);

    public static abstract class AbsHolder {
        /**
         * 赋值后不能更改
         */
        public View rootView;
        /**
         * 赋值后不能更改
         */
        public int viewType;

        /**
         * Both fields are set only here, and getView reads viewType to decide whether the holder
         * can be reused.
         */
        public AbsHolder(int viewType, View rootView) {
            this.viewType = viewType;
            this.rootView = rootView;
        }
    }

}
