/*
 * Binds Notas entries into item_notas rows that hold two panels, one numeric and one qualitative.
 * Every bind shows exactly one of them. An empty student grade selects the qualitative panel,
 * which shows subject, activity and a rating. Otherwise the numeric panel shows the student grade,
 * course average, subject and teacher. Qualitative codes "1" to "4" become a label and a score
 * range taken from two parallel arrays, and any other code is shown as it came.
 */
package com.fenrolor.topschool.tutortopschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolor.topschool.tutortopschool.R;
import com.fenrolor.topschool.tutortopschool.model.Notas;

import java.util.List;

public class NotasAdapter extends RecyclerView.Adapter<NotasAdapter.ViewHolder> {

    private List<Notas> listaNotas;
    private Context context;
    /**
     * Parallel to rango: index i holds the label for qualitative code i+1.
     */
    private String[] valoracion = {
            "EN DESARROLLO",
            "DESARROLLO ACEPTABLE",
            "DESARROLLO ÓPTIMO",
            "DESARROLLO PLENO"
    };
    /**
     * Paired by index with valoracion. For example, code "3" shows "DESARROLLO ÓPTIMO" and then
     * "Rango : 69 - 84" on the next line.
     */
    private String[] rango = {
            "HASTA - 50",
            "51 - 68",
            "69 - 84",
            "85 - 100",
    };

    public NotasAdapter(Context context, List<Notas> listaNotas){
        this.context        = context;
        this.listaNotas     = listaNotas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notas, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Both panels get an explicit visibility on every bind because a recycled row may still
        // show the panel from its previous entry.
        if(listaNotas.get(position).getNota_materia_estudiante().equals("")){
            holder._lyPanelCuantitativo.setVisibility(View.GONE);
            holder._lyPanelCualitativo.setVisibility(View.VISIBLE);
            holder._tvCNombreMateria.setText(listaNotas.get(position).getC_nombre_materia());
            holder._tvCActividadMateria.setText(listaNotas.get(position).getC_nombre_actividad());
            // Codes are compared as strings, so "01" or " 1" fall through to the last branch and
            // are shown raw.
            if(listaNotas.get(position).getC_nota_cualitativa().equals("1")){
                holder._tvCNotaActividad.setText(
                        valoracion[0]+
                                "\nRango : "+rango[0]
                );
            }else if(listaNotas.get(position).getC_nota_cualitativa().equals("2")){
                holder._tvCNotaActividad.setText(
                        valoracion[1]+
                                "\nRango : "+rango[1]
                );

            }else if(listaNotas.get(position).getC_nota_cualitativa().equals("3")){
                holder._tvCNotaActividad.setText(
                        valoracion[2]+
                                "\nRango : "+rango[2]
                );
            }else if(listaNotas.get(position).getC_nota_cualitativa().equals("4")){
                holder._tvCNotaActividad.setText(
                        valoracion[3]+
                                "\nRango : "+rango[3]
                );
            }else {
                // Unknown codes are displayed unchanged; an empty code leaves the rating line
                // blank.
                holder._tvCNotaActividad.setText(listaNotas.get(position).getC_nota_cualitativa());
            }
        }else{
            // Numeric branch: only the numeric panel's fields are filled, and the qualitative
            // fields keep whatever text they last had but stay hidden.
            holder._lyPanelCuantitativo.setVisibility(View.VISIBLE);
            holder._lyPanelCualitativo.setVisibility(View.GONE);
            // Grades and averages are strings shown exactly as received, with no rounding or
            // formatting.
            holder._tvNotaMateria.setText(listaNotas.get(position).getNota_materia_estudiante());
            holder._tvNotaPromedioCurso.setText(listaNotas.get(position).getNota_materia_promedio());
            holder._tvNombreMateria.setText(listaNotas.get(position).getNombreMateria());
            holder._tvNombreDocenteMateria.setText(listaNotas.get(position).getNombres_docente());
        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return listaNotas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Cuantitativo
         */
        LinearLayout _lyPanelCuantitativo;
        TextView _tvNotaMateria;
        TextView _tvNombreDocenteMateria;
        TextView _tvNotaPromedioCurso;
        TextView _tvNombreMateria;
        ImageView _ivImgMateria;
        /**
         * Cualitativo
         */
        LinearLayout _lyPanelCualitativo;
        TextView _tvCNombreMateria;
        TextView _tvCActividadMateria;
        TextView _tvCNotaActividad;

        /**
         * Finds both panels and all their children up front so onBindViewHolder only toggles
         * visibility and sets text.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            /**
             * Cuantitativo
             */
            _lyPanelCuantitativo        = found(R.id.ly_panelCuantitativo);
            _lyPanelCualitativo         = found(R.id.ly_panelCualitativo);
            _tvNotaMateria              = found(R.id.tv_notaMateria);
            _tvNombreDocenteMateria     = found(R.id.tv_nombreDocenteMateria);
            _tvNotaPromedioCurso        = found(R.id.tv_notaPromedioCurso);
            _tvNombreMateria            = found(R.id.tv_nombreMateria);
            _ivImgMateria               = found(R.id.iv_imgMateria);
            /**
             * Cualitativo
             */
            _tvCNombreMateria           = found(R.id.tv_cNnombreMateria);
            _tvCActividadMateria        = found(R.id.tv_cActividadMateria);
            _tvCNotaActividad           = found(R.id.tv_cNotaActividad);
        }

        <T extends View> T found(int idView){ return itemView.findViewById(idView); }
    }
}
