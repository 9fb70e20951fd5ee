/*
 * Shows banner slides whose images and tap targets come from the BannerSlider node of Firebase
 * Realtime Database. Each bind attaches a value listener to the whole node; on every snapshot it
 * reads the sliderN child for the slide's position, loads its imageUrl with Glide and sets a tap
 * handler that opens webUrl when clickable is true. A holder keeps at most one listener, swapped
 * on rebind, and boundHolders records every holder ever bound so stopListening can detach them
 * all. The owner has to call stopListening when the slider goes away, since the adapter never
 * calls it itself.
 */
package com.fenvarex.freefiretournament.Adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.fenvarex.freefiretournament.R;
import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;

public class ImageSliderAdapter extends SliderViewAdapter<ImageSliderAdapter.SliderAdapterVH> {

    /**
     * Number of slides reported by getCount; positions 0 to 9 map to slider1 to slider10 in the
     * switch, and higher positions match no case.
     */
    int totalCount;
    /**
     * Shared by all holders: every listener watches the whole BannerSlider node, so a change to
     * any one slide's data re-runs the callback of every bound slide.
     */
    DatabaseReference bannerSliderRef = FirebaseDatabase.getInstance().getReference("BannerSlider");
    /**
     * Each holder appears once, added on its first bind; rebinding only swaps its listener, so
     * this list grows with the number of holders created, not with scrolling.
     */
    ArrayList<SliderAdapterVH> boundHolders = new ArrayList<>();

    public ImageSliderAdapter(int count) {
        totalCount = count;
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // The view is returned unattached, leaving its placement in the parent to the slider.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, parent, false);
        return new SliderAdapterVH(view);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {
        //one listener per holder: the one for the slide it showed before goes
        if (viewHolder.bannerListener != null) {
            bannerSliderRef.removeEventListener(viewHolder.bannerListener);
        } else {
            // A null listener means this is the holder's first bind, so the holder is recorded
            // here exactly once for stopListening.
            boundHolders.add(viewHolder);
        }
        // The returned listener is stored on the holder so the next bind or stopListening can
        // remove this exact instance. Firebase calls onDataChange once with the current data and
        // again after every change under the node.
        viewHolder.bannerListener = bannerSliderRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // position is the bind-time value captured by the callback, e.g. position 2 reads
                // BannerSlider/slider3; the cases differ only in the child name.
                switch (position) {
                    case 0:
                        // Every snapshot reloads the image, so editing imageUrl in the database
                        // updates a visible slide without a rebind.
                        Glide.with(viewHolder.itemView.getContext())
                                .load(snapshot.child("slider1").child("imageUrl").getValue().toString())
                                .into(viewHolder.imageView);
                        // The tap handler is replaced on each snapshot and reads the snapshot it
                        // was created with, so a tap uses the latest data delivered to this
                        // listener.
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // parseBoolean yields true only for the text true in any letter
                                // case; any other stored value, e.g. yes or 1, makes the tap do
                                // nothing.
                                if (Boolean.parseBoolean(snapshot.child("slider1").child("clickable").getValue().toString())) {
                                    // ACTION_VIEW lets the system choose an app, such as a
                                    // browser, to open webUrl.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(snapshot.child("slider1").child("webUrl").getValue().toString()));
                                    viewHolder.itemView.getContext().startActivity(intent);
                                }
                            }
                        });
                        break;
                    case 1:
                        Glide.with(viewHolder.itemView)
                                .load(snapshot.child("slider2").child("imageUrl").getValue().toString())
                                .into(viewHolder.imageView);
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Boolean.parseBoolean(snapshot.child("slider2").child("clickable").getValue().toString())) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(snapshot.child("slider2").child("webUrl").getValue().toString()));
                                    viewHolder.itemView.getContext().startActivity(intent);
                                }
                            }
                        });
                        break;
                    case 2:
                        Glide.with(viewHolder.itemView)
                                .load(snapshot.child("slider3").child("imageUrl").getValue().toString())
                                .into(viewHolder.imageView);
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Boolean.parseBoolean(snapshot.child("slider3").child("clickable").getValue().toString())) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(snapshot.child("slider3").child("webUrl").getValue().toString()));
                                    viewHolder.itemView.getContext().startActivity(intent);
                                }
                            }
                        });
                        break;
                    case 3:
                        Glide.with(viewHolder.itemView)
                                .load(snapshot.child("slider4").child("imageUrl").getValue().toString())
                                .into(viewHolder.imageView);
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Boolean.parseBoolean(snapshot.child("slider4").child("clickable").getValue().toString())) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(snapshot.child("slider4").child("webUrl").getValue().toString()));
                                    viewHolder.itemView.getContext().startActivity(intent);
                                }
                            }
                        });
                        break;
                    case 4:
                        Glide.with(viewHolder.itemView)
                                .load(snapshot.child("slider5").child("imageUrl").getValue().toString())
                                .into(viewHolder.imageView);
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Boolean.parseBoolean(snapshot.child("slider5").child("clickable").getValue().toString())) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(snapshot.child("slider5").child("webUrl").getValue().toString()));
                                    viewHolder.itemView.getContext().startActivity(intent);
                                }
                            }
                        });
                        break;
                    case 5:
                        Glide.with(viewHolder.itemView)
                                .load(snapshot.child("slider6").child("imageUrl").getValue().toString())
                                .into(viewHolder.imageView);
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Boolean.parseBoolean(snapshot.child("slider6").child("clickable").getValue().toString())) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(snapshot.child("slider6").child("webUrl").getValue().toString()));
                                    viewHolder.itemView.getContext().startActivity(intent);
                                }
                            }
                        });
                        break;
                    case 6:
                        Glide.with(viewHolder.itemView)
                                .load(snapshot.child("slider7").child("imageUrl").getValue().toString())
                                .into(viewHolder.imageView);
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Boolean.parseBoolean(snapshot.child("slider7").child("clickable").getValue().toString())) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(snapshot.child("slider7").child("webUrl").getValue().toString()));
                                    viewHolder.itemView.getContext().startActivity(intent);
                                }
                            }
                        });
                        break;
                    case 7:
                        Glide.with(viewHolder.itemView)
                                .load(snapshot.child("slider8").child("imageUrl").getValue().toString())
                                .into(viewHolder.imageView);
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Boolean.parseBoolean(snapshot.child("slider8").child("clickable").getValue().toString())) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(snapshot.child("slider8").child("webUrl").getValue().toString()));
                                    viewHolder.itemView.getContext().startActivity(intent);
                                }
                            }
                        });
                        break;
                    case 8:
                        Glide.with(viewHolder.itemView)
                                .load(snapshot.child("slider9").child("imageUrl").getValue().toString())
                                .into(viewHolder.imageView);
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Boolean.parseBoolean(snapshot.child("slider9").child("clickable").getValue().toString())) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(snapshot.child("slider9").child("webUrl").getValue().toString()));
                                    viewHolder.itemView.getContext().startActivity(intent);
                                }
                            }
                        });
                        break;
                    // Position 9 is the last handled one; from position 10 on the switch does
                    // nothing and the holder keeps whatever image and tap handler it already had.
                    case 9:
                        Glide.with(viewHolder.itemView)
                                .load(snapshot.child("slider10").child("imageUrl").getValue().toString())
                                .into(viewHolder.imageView);
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Boolean.parseBoolean(snapshot.child("slider10").child("clickable").getValue().toString())) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(snapshot.child("slider10").child("webUrl").getValue().toString()));
                                    viewHolder.itemView.getContext().startActivity(intent);
                                }
                            }
                        });
                        break;
                }
            }

            // A cancelled read leaves the slide's current image and tap action unchanged.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    //to remove the slides' listeners when the screen goes
    public void stopListening() {
        // Removes the listener stored on each recorded holder; the holders and their stored
        // listeners stay in the list, so a later bind still finds a non-null listener and removes
        // it before attaching a new one.
        for (SliderAdapterVH holder : boundHolders) {
            bannerSliderRef.removeEventListener(holder.bannerListener);
        }
    }

    @Override
    public int getCount() {
        return totalCount;
    }

    /**
     * Holds the banner ImageView, looked up once when the holder is created, and the listener
     * currently tied to the holder; bannerListener is null until the first bind, which
     * onBindViewHolder relies on.
     */
    public static class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        ImageView imageView;
        ValueEventListener bannerListener;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.bannerImageView);
        }
    }


}
