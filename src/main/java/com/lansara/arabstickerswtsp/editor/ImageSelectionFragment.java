/*
 * Holds one category's EditorObject items and shows them in a three-column grid, newest-added
 * first. The activity fills the list through addToMyList, and onCreateView copies and reverses it
 * into the adapter, so only items added before the view is created appear.
 */
package com.lansara.arabstickerswtsp.editor;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.lansara.arabstickerswtsp.R;
import com.lansara.arabstickerswtsp.editor.models.EditorObject;

import java.util.ArrayList;
import java.util.Collections;

public class ImageSelectionFragment extends Fragment {

    RecyclerView mRecyclerView;

    ArrayList<EditorObject> editorObjects = new ArrayList<>();

    int category;



    public ImageSelectionFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the category in the arguments bundle so it survives recreation; onCreate reads it
     * back into the category field.
     */
    public static ImageSelectionFragment newInstance(int category) {
        ImageSelectionFragment fragment = new ImageSelectionFragment();
        Bundle args = new Bundle();
        args.putInt("category",category);
        fragment.setArguments(args);
        return fragment;
    }


    public void addToMyList(EditorObject editorObject) {

        if(editorObjects == null) {
            editorObjects = new ArrayList<>();
        }

        editorObjects.add(editorObject);


        // addToMyList can run before onCreate reads the arguments, so the category logged here may
        // still be 0.
        Log.i(MyStickerContentProvider.TAG, "addToMyList: " + editorObjects.size() + " " + category);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            category = getArguments().getInt("category");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_image_selection, container, false);
        // Binding comes before setUpRecyclerView, which uses mRecyclerView.
        ButterKnife.bind(this,view);


        setUpRecyclerView();

        return view;

    }

    public void setUpRecyclerView() {
        GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(getContext(),3);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        // Copying before reversing keeps editorObjects in insertion order; items added as A, B, C
        // show as C, B, A.
        ArrayList<EditorObject> reversed = new ArrayList<>(editorObjects);
        Collections.reverse(reversed);
        mRecyclerView.setAdapter(new ImageSelectionListAdapter(getContext(),reversed));
    }

}
