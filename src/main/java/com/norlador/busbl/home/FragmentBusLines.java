/*
 * Lists the bus lines of one type, given as an int argument, and lets the user filter them and
 * open one. The HandlerBusLines request starts in onViewCreated and answers through onBusLinesGet
 * or onError, which swap between the list, the progress bar and an error layout whose retry button
 * repeats the request. The complete result is kept in list, and each edit of the search field
 * builds a filtered copy for the adapter. Tapping a line opens ActivityBusLine, and the pending
 * request for the type is cancelled when the view is destroyed.
 */
package com.norlador.busbl.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.norlador.busbl.FragmentBase;
import com.norlador.busbl.R;
import com.norlador.busbl.adapters.AdapterBusLines;
import com.norlador.busbl.models.ItemBusLine;
import com.norlador.busbl.rest.HandlerBusLines;
import com.norlador.busbl.utils.AppUtils;

import java.util.ArrayList;

public class FragmentBusLines extends FragmentBase
        implements AdapterBusLines.AdapterBusLinesListener,
        HandlerBusLines.BusLinesListener,
        View.OnClickListener,
        TextWatcher{

    /**
     * The type must be set through newInstance, because onViewCreated, onClick and onDestroyView
     * read it from getArguments() without a null check.
     */
    private static final String ARG_TYPE = "argType";

    private EditText textFieldSearch;
    private AdapterBusLines adapterBusLines;
    private HandlerBusLines handlerBusLines;
    private View layoutError;
    private View progressBar;
    /**
     * The full, unfiltered result; it starts empty, so a search typed before data arrives finds
     * nothing.
     */
    private ArrayList<ItemBusLine> list = new ArrayList<>();


    public static FragmentBusLines newInstance(int type) {
        FragmentBusLines fragment = new FragmentBusLines();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_recycler;
    }

    @Override
    protected void initView(LayoutInflater inflater, View v, Bundle savedInstanceState) {
        adapterBusLines = new AdapterBusLines(this);
        // onViewCreated and onDestroyView both use handlerBusLines, so it has to be created here
        // before them.
        handlerBusLines = new HandlerBusLines(getActivity(), this);
        textFieldSearch = (EditText)v.findViewById(R.id.textFieldSearch);
        textFieldSearch.addTextChangedListener(this);

        layoutError = v.findViewById(R.id.layoutError);
        progressBar = v.findViewById(R.id.progressBar);

        v.findViewById(R.id.btnTryAgain).setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView)v.findViewById(R.id.recycler);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapterBusLines);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels only the request for this fragment's type.
        handlerBusLines.cancelRequestByType(getArguments().getInt(ARG_TYPE));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The result arrives later in onBusLinesGet or onError.
        handlerBusLines.getByType(getArguments().getInt(ARG_TYPE));
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btnTryAgain){
            // Retry puts back the loading state before asking again for the same type.
            layoutError.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            handlerBusLines.getByType(getArguments().getInt(ARG_TYPE));
        }
    }

    @Override
    public void onBusLinePicked(ItemBusLine itemBusLine) {
        Intent intentBusLine = new Intent(getActivity(), ActivityBusLine.class);
        // ActivityBusLine must read the line under the same extra key.
        intentBusLine.putExtra("extrasBusLine", itemBusLine);
        startActivity(intentBusLine);
    }

    @Override
    public void onBusLinesGet(ArrayList<ItemBusLine> list) {
        // A result that arrives after the fragment has lost its activity is dropped.
        if (getActivity() == null) {
            return;
        }
        // The complete list is stored as the filter's source, and the adapter shows all of it.
        this.list = list;
        progressBar.setVisibility(View.GONE);
        adapterBusLines.setList(list);
    }

    @Override
    public void onError(int errorCode) {
        // Every error code gets the same treatment: the error layout with its retry button.
        layoutError.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String lineName = textFieldSearch.getText().toString();
        // With an empty field the full list is shown again.
        if(lineName.length() > 0) {
            ArrayList<ItemBusLine> searchedArray = new ArrayList<>();
            for (ItemBusLine item : list) {
                // A line matches when the encoded name contains the encoded, lowercased query, or
                // when the lowercased number contains it. For example, the query 1 matches the
                // numbers 1, 10 and 31A.
                if (AppUtils.encodeString(item.getName()).contains(
                        AppUtils.encodeString(lineName.toLowerCase())) || item.getNumber().toLowerCase().contains(lineName.toLowerCase())) {
                    searchedArray.add(item);
                }
            }
            adapterBusLines.setList(searchedArray);
        }else{
            adapterBusLines.setList(list);
        }
    }
}
