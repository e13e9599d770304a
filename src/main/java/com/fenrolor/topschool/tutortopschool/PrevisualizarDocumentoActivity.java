/*
 * Displays a remote file named in the launching intent and lets the user download it. onCreate
 * reads TIPO_VISUALIZAR and URL_DOCUMENTO, then visualizarDoumento either shows a PDF through the
 * Google Docs viewer in a WebView or an image through Volley's ImageLoader, and sets NAME_FILE;
 * any other type shows a toast and closes. The download button passes URL_DOCUMENTO to the system
 * DownloadManager, which saves it under NAME_FILE, so the name depends on visualizarDoumento
 * having run first.
 */
package com.fenrolor.topschool.tutortopschool;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenrolor.topschool.tutortopschool.service.VolleySingleton;
import com.fenrolor.topschool.tutortopschool.util.DonwloadCompleteReceiver;
import com.fenrolor.topschool.tutortopschool.util.Maya;

public class PrevisualizarDocumentoActivity extends AppCompatActivity implements View.OnClickListener {

    private Maya maya;
    private WebView _wvVisualizarPdf;
    private FloatingActionButton _btnDescargarDocumento,_btnVolver;
    /**
     * Both are filled from the intent extras set by the caller; for example, PensionesActivity
     * sends "IMAGEN" with a QR image URL.
     */
    String TIPO_VISUALIZAR="",URL_DOCUMENTO="";
    public String NAME_FILE="";

    NetworkImageView networkImageViewDetalle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previsualizar_documento);

        maya= new Maya(this);
        TIPO_VISUALIZAR=getIntent().getStringExtra("TIPO_VISUALIZAR"); //recibe el tipo de documento que se va a visualizar
        URL_DOCUMENTO=getIntent().getStringExtra("URL_DOCUMENTO"); //recibe el url del documento que se va a descargar
        _wvVisualizarPdf=findViewById(R.id.wb_visualizarPdf);
        networkImageViewDetalle = (NetworkImageView) findViewById(R.id.iv_visualizarImagen);

        _btnDescargarDocumento=findViewById(R.id.btn_descargarDocumento);
        _btnVolver=findViewById(R.id.btn_Volver);
        //LLAMAR AL CLICK DE LOS BOTONES
        _btnDescargarDocumento.setOnClickListener(this);
        _btnVolver.setOnClickListener(this);

        visualizarDoumento(TIPO_VISUALIZAR);
    }

    /**
     * Exactly one of the WebView and the image view is left visible, and the download name's
     * prefix and extension follow the chosen type.
     */
    private void visualizarDoumento(String tipo_visualizar) {
        if (tipo_visualizar.equals("DOCUMENTO")){
            _wvVisualizarPdf.setVisibility(View.VISIBLE);
            networkImageViewDetalle.setVisibility(View.GONE);

            _wvVisualizarPdf.setWebViewClient(new WebViewClient());
            _wvVisualizarPdf.getSettings().setSupportZoom(true);
            _wvVisualizarPdf.getSettings().setJavaScriptEnabled(true);
            // The document URL is appended, unencoded, as the viewer's url query parameter.
            _wvVisualizarPdf.loadUrl("https://docs.google.com/gview?embedded=true&url=" + URL_DOCUMENTO);
            NAME_FILE="DOC"+maya.fechaActual(3)+".pdf";
        }else if(tipo_visualizar.equals("IMAGEN")){
            _wvVisualizarPdf.setVisibility(View.GONE);
            networkImageViewDetalle.setVisibility(View.VISIBLE);
            ImageLoader imageLoader = VolleySingleton.getInstance(getApplicationContext()).getImageLoader();
            // The document icon is used both while loading and on error.
            imageLoader.get(URL_DOCUMENTO, ImageLoader.getImageListener(networkImageViewDetalle, R.drawable.ic_icono_documento, R.drawable.ic_icono_documento));
            networkImageViewDetalle.setImageUrl(URL_DOCUMENTO, imageLoader);
            NAME_FILE="IMG_"+maya.fechaActual(3)+".jpg";
        }else {
            // Any type other than the two handled ones closes the screen, so no download can start
            // with an empty NAME_FILE.
            maya.Toast("NO SE PUEDE VISUALIZAR EL DOCUMENTO");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_descargarDocumento) {
            executeDownload(URL_DOCUMENTO);
        }
        if (view.getId() == R.id.btn_Volver) {
            finish();
        }
    }

    /**
     * Registers DonwloadCompleteReceiver for the system completion broadcast before the request is
     * queued; each press registers another instance.
     */
    private void executeDownload(String URL) {
        Log.e("URL ARCHIVO",URL);

        //MENSAJE DESCARGANDO
        maya.Toast("Descargando...");

        //DETECTAR SI SE COMPLETO LA DESCARGA
        this.registerReceiver(new DonwloadCompleteReceiver(), new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        Uri uri = Uri.parse(URL);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDescription("Archivo "+NAME_FILE);
        request.setTitle("Descargando");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            // The notification stays visible while the download runs and after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        // The file is saved to the public Downloads folder under the name chosen in
        // visualizarDoumento.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, NAME_FILE);

        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once, and the system service carries out the download.
        manager.enqueue(request);
    }
}
