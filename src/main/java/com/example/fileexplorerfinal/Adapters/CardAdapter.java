/*
 * Supplies ViewPager pages, one card per CardModel. instantiateItem inflates generalcard, fills it
 * from the model, shows either a progress block or a text block according to isProgressbar, adds
 * it to the container and returns the view itself as the page key. isViewFromObject and
 * destroyItem rely on that key being the page view. Tapping a card reports its title to
 * CardSelectedListener.
 */
package com.example.fileexplorerfinal.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.example.fileexplorerfinal.Interfaces.CardSelectedListener;
import com.example.fileexplorerfinal.Models.CardModel;
import com.example.fileexplorerfinal.R;

import java.util.ArrayList;

public class CardAdapter extends PagerAdapter {

    Context context;
    /**
     * Page count and content come from this list, which the adapter keeps by reference.
     */
    ArrayList<CardModel> cardModelArrayList;
    CardSelectedListener cardSelectedListener;

    public CardAdapter(Context context, ArrayList<CardModel> cardModelArrayList, CardSelectedListener cardSelectedListener) {
        this.context = context;
        this.cardModelArrayList = cardModelArrayList;
        this.cardSelectedListener = cardSelectedListener;
    }

    @Override
    public int getCount() {
        return cardModelArrayList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Holds because instantiateItem returns the page view as its key, so a page matches only
        // its own object.
        return view.equals(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated unattached; the view is added to the container once it is filled.
        View view = LayoutInflater.from(context).inflate(R.layout.generalcard, container, false);

        ImageView imageView = view.findViewById(R.id.iconimage);
        TextView textView = view.findViewById(R.id.textname);
        TextView textView1 = view.findViewById(R.id.info_text);
        TextView sizeTv = view.findViewById(R.id.size);
        TextView totalsizeTv = view.findViewById(R.id.total_size);
        ProgressBar progressBar = view.findViewById(R.id.my_progressBar);
        CardView cardView = view.findViewById(R.id.cardv);
        RelativeLayout progresslayout = view.findViewById(R.id.progresslayout);
        RelativeLayout textlayout = view.findViewById(R.id.textlayout);

        CardModel cardModel = cardModelArrayList.get(position);
        int imagesrc = cardModel.getImage();

        int imageprogress = cardModel.getProgress();
        int maxprogress = cardModel.getMaxprogress();
        int backgroundcard = cardModel.getBackground();

        String name = cardModel.getTitle();
        String size = cardModel.getSize();
        String totalsize = cardModel.getTotalsize();
        boolean progress = cardModel.isProgressbar();

        imageView.setImageResource(imagesrc);
        textView.setText(name);
        sizeTv.setText(size);
        totalsizeTv.setText(totalsize);
        // Icon and background are resource ids taken from the model.
        cardView.setBackgroundResource(backgroundcard);
        progressBar.setProgress(imageprogress);

        // Exactly one of the two layouts is visible: the text block when the model has no progress
        // bar, the progress block otherwise.
        if (!progress) {
            progresslayout.setVisibility(View.GONE);
            textlayout.setVisibility(View.VISIBLE);
        } else {
            progresslayout.setVisibility(View.VISIBLE);
            textlayout.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the title back from the TextView at click time; it holds the model's title
                // set above.
                cardSelectedListener.onCardClickedListener(textView.getText().toString());
            }
        });
        // Added after the pages still held, as destroyed pages leave fewer children than position.
        // destroyItem removes the same view object that is returned here.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view instantiateItem returned, so the cast holds.
        container.removeView((View) object);
    }
}
