/*
 * Fragment that shows four tappable sections for a lesson. Three of them launch lesson activities
 * and pass the lesson, book and unit numbers as int extras. The fourth opens SingleDarham with no
 * extras. Those three numbers are set only by the three-argument constructor and are read when a
 * section is tapped.
 */
package hsp.leitner.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import hsp.leitner.R;
import hsp.leitner.helper.ConnectionDetector;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class TopNotchFragment extends Fragment {

    int FileSize;
    boolean playicon = false;
    byte dataArray[] = new byte[1024];

    long totalSize = 0;

    String playasset;
    boolean _areLecturesLoaded = false;
    URL url;
    URLConnection urlconnection;
    InputStream inputstream;
    OutputStream outputstream;
    ProgressDialog progressdialog;
    /**
     * Static fields, so their values are shared by all instances of this fragment.
     */
    public static boolean changing;
    public static MediaPlayer mp;
    RelativeLayout vocab;
    RelativeLayout writing;
    RelativeLayout darham;
    CardView exam;
    private int lesson;
    private int unit;
    private boolean isComplete;
    private boolean isInternetPresent;
    private ConnectionDetector cd;
    private String filename;
    private String filePath;
    public static final int Progress_Dialog_Progress = 0;
    public static File file;
    private int length;
    private int book;
    private int titlelesson;

    public TopNotchFragment() {

    }

    /**
     * Lint's ValidFragment check is suppressed here; when the system recreates the fragment it
     * calls the no-argument constructor, so lesson, unit and book would then be 0.
     */
    @SuppressLint("ValidFragment")
    public TopNotchFragment(int lesson, int unit, int book) {
        this.lesson = lesson;
        this.unit = unit;
        this.book = book;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragmnet_topnotch, container, false);

        vocab = (RelativeLayout) view.findViewById(R.id.vocab);
        writing = (RelativeLayout) view.findViewById(R.id.writing);
        darham = (RelativeLayout) view.findViewById(R.id.darham);
        exam = (CardView) view.findViewById(R.id.exam);


        vocab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each listener reads the fields when tapped, so the values sent are those held by
                // this instance.
                Intent intent = new Intent(getActivity(), SingleTopNotchWord.class);
                intent.putExtra("lesson", lesson);
                intent.putExtra("book", book);
                intent.putExtra("unit", unit);
                startActivity(intent);
            }
        });
        exam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SingleTopnotchExam.class);
                intent.putExtra("lesson", lesson);
                intent.putExtra("book", book);
                intent.putExtra("unit", unit);
                startActivity(intent);
            }
        });
        writing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SingleTopnotchWrite.class);
                intent.putExtra("lesson", lesson);
                intent.putExtra("book", book);
                intent.putExtra("unit", unit);
                startActivity(intent);
            }
        });
        darham.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Unlike the other sections, no lesson, book or unit extras are passed here.
                Intent intent = new Intent(getActivity(), SingleDarham.class);
                startActivity(intent);
            }
        });


        return view;
    }

}
