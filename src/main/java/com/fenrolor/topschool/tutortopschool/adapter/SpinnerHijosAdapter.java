/*
 * Supplies spinner rows for students from three parallel lists of names, courses and avatar URLs,
 * all read at the same position. getView inflates item_spinner_hijos, loads the avatar with Glide
 * center-cropped over a placeholder, and sets name and course. getCount follows the name list
 * alone, so the course and avatar lists must be at least as long or getView throws
 * IndexOutOfBoundsException.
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

public class SpinnerHijosAdapter extends BaseAdapter {

    Context context;
    List<String> listaNombreEstudiante,
                listaCursoEstudiante,
                listaAvatarEstudiante;


    public SpinnerHijosAdapter(Context context, List<String> listaNombreEstudiante,
                               List<String> listaCursoEstudiante, List<String> listaAvatarEstudiante) {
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
        // Every position gives null here, so a chosen student's data has to be read from the lists
        // by index.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is not reused; BaseAdapter's default
        // getDropDownView calls this method, so the opened list shows these same rows.
        View spinnerCampoHijos = LayoutInflater.from(context).inflate(R.layout.item_spinner_hijos, parent, false);
        ImageView _ivFotografiaEstudiante = spinnerCampoHijos.findViewById(R.id.isp_civFotografiaEstudiante);
        TextView _tvNombreEstudiante = spinnerCampoHijos.findViewById(R.id.isp_tvNombreEstudiante),
                _tvCursoEstudiante = spinnerCampoHijos.findViewById(R.id.isp_tvCursoEstudiante);

        // The placeholder fills the image view while Glide fetches the avatar, and centerCrop
        // scales it to cover the view.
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
