/*
 * Builds the same student spinner rows as SpinnerHijosAdapter from parallel name, course and
 * avatar lists, but inflates item_spinner_hijo_left, which uses the same ids for photo, name and
 * course. getCount follows the name list alone, so the other two lists must be at least as long or
 * getView throws IndexOutOfBoundsException.
 */
package com.fenrolor.topschool.tutortopschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrolor.topschool.tutortopschool.R;

import java.util.List;

public class SpinnerHijosLeftAdapter extends BaseAdapter {
    Context context;
    List<String> listaNombreEstudiante,
            listaCursoEstudiante,
            listaAvatarEstudiante;

    public SpinnerHijosLeftAdapter(Context context, List<String> listaNombreEstudiante, List<String> listaCursoEstudiante, List<String> listaAvatarEstudiante) {
        this.context = context;
        this.listaNombreEstudiante = listaNombreEstudiante;
        this.listaCursoEstudiante = listaCursoEstudiante;
        this.listaAvatarEstudiante = listaAvatarEstudiante;
    }

    @Override
    public int getCount() {
        return listaNombreEstudiante.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position gives null and getItemId gives 0, so a selection's data is reached only
        // through the three lists by index.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is not reused; BaseAdapter's default
        // getDropDownView calls this method too, so the drop-down rows match the closed spinner.
        View spinnerCampoHijos = LayoutInflater.from(context).inflate(R.layout.item_spinner_hijo_left, parent, false);
        ImageView _ivFotografiaEstudiante = spinnerCampoHijos.findViewById(R.id.isp_civFotografiaEstudiante);
        TextView _tvNombreEstudiante = spinnerCampoHijos.findViewById(R.id.isp_tvNombreEstudiante),
                _tvCursoEstudiante = spinnerCampoHijos.findViewById(R.id.isp_tvCursoEstudiante);

        // The placeholder avatar stays in the view while Glide loads the URL at this position,
        // center-cropped to fill the image view.
        Glide.with(context)
                .load(listaAvatarEstudiante.get(position))
                .centerCrop()
                .placeholder(R.drawable.ic_avatar_estudiante)
                .into(_ivFotografiaEstudiante);
        _tvNombreEstudiante.setText(listaNombreEstudiante.get(position));
        _tvCursoEstudiante.setText(listaCursoEstudiante.get(position));

        return spinnerCampoHijos;
    }
}
