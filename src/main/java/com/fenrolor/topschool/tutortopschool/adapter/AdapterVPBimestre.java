/*
 * Feeds a ViewPager with one page per ModoCalificacion in the list. Each page is an inflated
 * item_bimestre layout that shows the item's description. The pager calls instantiateItem to build
 * and attach a page, and destroyItem to detach it. The page View itself serves as the page key,
 * which is why isViewFromObject compares by identity.
 */
package com.fenrolor.topschool.tutortopschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.fenrolor.topschool.tutortopschool.R;
import com.fenrolor.topschool.tutortopschool.model.ModoCalificacion;

import java.util.List;

public class AdapterVPBimestre extends PagerAdapter {
    /**
     * The list is held by reference, not copied, and getCount reads its size on every call. After
     * changing the list, tell the pager through notifyDataSetChanged.
     */
    private List<ModoCalificacion> lista;
    private Context context;

    public AdapterVPBimestre(List<ModoCalificacion> lista, Context context) {
        this.lista = lista;
        this.context = context;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bimestre, container, false);
        ((TextView) view.findViewById(R.id.ib_tvDescripcion)).setText(lista.get(position).getDescripcion());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
