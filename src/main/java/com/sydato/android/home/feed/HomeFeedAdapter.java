/*
 * Shows a space's guides as one text row each, and keeps the device's guide-to-space relations in
 * step with the backend's list. The owner calls refresh, which either lists at once from
 * GuideSet.forSpace or first asks SpacesApi for the space's product identifiers, records a
 * relation for each matching guide on the device, then lists. Whether that request succeeds or
 * fails, the rows are listed again and a HomeLoadingCompleteEvent is posted, so listeners hear
 * that loading ended even after a failure.
 */
package com.sydato.android.home.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.home.event.HomeLoadingCompleteEvent;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.Space;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;
import com.sydato.persistence.spaces.update.SpacesApi;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home feed of a space: the space's guides on the device, one row each. The backend tells
 * which guides a space holds; those on the device are related to the space.
 */
public class HomeFeedAdapter extends RecyclerView.Adapter<HomeFeedAdapter.ViewHolder> {
    private final Context context;
    private final Space space;
    /**
     * The rows shown; load replaces its whole content each time, so old and new guides are never
     * mixed.
     */
    private final List<Guide> guides = new ArrayList<>();
    /**
     * Set only after a successful reply with a body, and kept only in this adapter's memory; a
     * failed or empty reply leaves it false, so the next refresh asks again.
     */
    private boolean fetched;

    public HomeFeedAdapter(Context context, Space space) {
        this.context = context;
        this.space = space;
    }

    /**
     * Lists the space's guides on the device, after asking the backend for them when it was not
     * asked yet.
     *
     * @param fullReload drop the rows shown until the guides are listed again
     * @param force      ask the backend even when it was asked already
     */
    public void refresh(boolean fullReload, boolean force) {
        // Emptying first leaves the list blank while the request runs; without fullReload the old
        // rows stay until load replaces them.
        if (fullReload) {
            guides.clear();
            notifyDataSetChanged();
        }
        if (fetched && !force) {
            load();
            return;
        }
        RetrofitProvider.newBuilderApi(SpacesApi.class).getGuides(space.getUid()).enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    fetched = true;
                    relate(response.body());
                }
                onFetched();
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                onFetched();
            }
        });
    }

    private void onFetched() {
        load();
        new HomeLoadingCompleteEvent().post();
    }

    /**
     * Adds this space's uid to the relation of each device guide whose product identifier is in
     * the reply, creating the relation when none exists. The spaces are a set, so a repeated
     * refresh adds no duplicate; guides left out of the reply keep the relations they already
     * have.
     */
    private void relate(List<String> productIdentifiers) {
        GuideToSpaceRelationWrapper relations = new GuideToSpaceRelationWrapper(context);
        for (Guide guide : GuideSet.get()) {
            if (productIdentifiers.contains(guide.getProductIdentifier())) {
                GuideToSpaceRelation relation = relations.getRelation(guide.getProductIdentifier());
                if (relation == null) {
                    relation = new GuideToSpaceRelation(guide.getProductIdentifier(), new HashSet<>());
                }
                relation.getSpaces().add(space.getUid());
                relations.update(relation);
            }
        }
    }

    private void load() {
        guides.clear();
        for (Guide guide : GuideSet.forSpace(space.getUid())) {
            guides.add(guide);
        }
        notifyDataSetChanged();
    }

    /**
     * The root of simple_list_item_1 is a TextView, which is what onBindViewHolder casts itemView
     * to.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(guides.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return guides.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
