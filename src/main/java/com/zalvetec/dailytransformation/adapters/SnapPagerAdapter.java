/*
 * Supplies ViewPager pages for a list of snapshots. Each page shows one snapshot's weight, date
 * and image, with share, delete and edit buttons that pass that snapshot to the owning
 * MainActivity. Pages are keyed by their inflated view. getItemPosition therefore returns
 * POSITION_NONE for every page, so all pages are rebuilt after notifyDataSetChanged, for example
 * after setSnaps swaps in a new list.
 */
package com.zalvetec.dailytransformation.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.zalvetec.dailytransformation.Activities.MainActivity;
import com.zalvetec.dailytransformation.R;
import com.zalvetec.dailytransformation.models.snapShot;

import java.util.ArrayList;

public class SnapPagerAdapter extends PagerAdapter {

    Context context;
    /**
     * Backing list read by position; getCount and instantiateItem use whichever list setSnaps last
     * assigned.
     */
    ArrayList<snapShot> snaps;
    LayoutInflater inflater;
    MainActivity mainActivity;
    private Typeface MontserratBold;
    private Typeface MontserratRegular;

    /**
     * The two fonts are loaded once here and shared by every page.
     */
    public SnapPagerAdapter(Context context, ArrayList<snapShot> snaps, MainActivity mainActivity) {
        this.context = context;
        this.snaps = snaps;
        this.mainActivity = mainActivity;
        Log.i("dt_slider", "constrcter");
        MontserratBold = Typeface.createFromAsset(this.context.getAssets(), "fonts/montserratb.ttf");
        MontserratRegular = Typeface.createFromAsset(this.context.getAssets(), "fonts/montserratr.ttf");

    }

    @Override
    public int getCount() {
       Log.i("dt_slider", "count"+this.snaps.size());
        return this.snaps.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The object passed in is the view returned by instantiateItem, not a snapShot, so indexOf
        // finds no match. The result is POSITION_NONE, which makes the pager destroy and recreate
        // the page.
        int index = this.snaps.indexOf(object);
        if (index == -1)
            return POSITION_NONE;
        else
            return index;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself. This cast, and the one in destroyItem, require the
        // snapshotcontainer layout's root to be a LinearLayout.
        return view == ( (LinearLayout) object );
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching so that it can be added to the pager below; the same view is
        // returned as the page's key.
        View itemView = inflater.inflate(R.layout.snapshotcontainer, container,
                false);
        // shot is final, so each button's listener acts on this page's snapshot even if the
        // position later changes.
        final snapShot shot = snaps.get(position);
        TextView weight=(TextView)itemView.findViewById(R.id.weight);
        TextView date =(TextView)itemView.findViewById(R.id.date);
        ImageView image=(ImageView)itemView.findViewById(R.id.image);
        ImageButton share = (ImageButton)itemView.findViewById(R.id.share);
        ImageButton edit = (ImageButton)itemView.findViewById(R.id.edit);
        ImageButton delete = (ImageButton)itemView.findViewById(R.id.delete);
        weight.setTypeface(MontserratRegular);
        date.setTypeface(MontserratRegular);
        weight.setText(shot.getWeight());
        date.setText(shot.getDate());
        // Unlike the editor, this caches the transformed image on disk, so revisited pages avoid a
        // full reload.
        Glide.with(context).load(shot.getImageUrl()).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(image);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.showProgress();
                mainActivity.shareUrl(shot.getImageUrl());
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.confirmDelete(shot);
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.openEditor(shot);
            }
        });
        ( (ViewPager) container).addView(itemView);
        Log.i("dt_slider", "instatiated");
        return itemView;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        ( (ViewPager) container).removeView( (LinearLayout) object);
        Log.i("dt_slider", "constrcter");
    }
    /**
     * Replaces the list without notifying the pager; the change appears once notifyDataSetChanged
     * is called.
     */
    public void setSnaps(ArrayList<snapShot> snaps) {
        this.snaps = snaps;
    }
}
