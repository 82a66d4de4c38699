/*
 * Shows suburban ticket prices for five passenger categories, one text view each, for the length
 * chosen in a spinner. onCreate loads five string arrays from resources and then listens to the
 * spinner, and each selection writes the entry at the chosen position of every array into its text
 * view.
 */
package com.norlador.busbl.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norlador.busbl.ActivityBase;
import com.norlador.busbl.R;

public class ActivityTickets extends ActivityBase implements AdapterView.OnItemSelectedListener {
    
    /**
     * The five arrays run in parallel: the same index means the same spinner choice. Each must
     * have at least as many entries as the spinner has items, or onItemSelected throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String[] arrayTicketsSuburbanSingle;
    private static String[] arrayTicketsSuburbanWorkersMonthly;
    private static String[] arrayTicketsSuburbanStudentsMonthly;
    private static String[] arrayTicketsSuburbanPensions;
    private static String[] arrayTicketsSuburbanChildrenSchool;
    
    private TextView textSuburbanSingleTicketPrice;
    private TextView textSuburbanMonthWorkersPrice;
    private TextView textSuburbanMonthStudentsPrice;
    private TextView textSuburbanMonthPensionPrice;
    private TextView textSuburbanMonthChildrenSchool;
    
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tickets;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The arrays are filled before the spinner listener is set, because onItemSelected reads
        // them.
        arrayTicketsSuburbanSingle = getResources().getStringArray(R.array.tickets_suburban_single);
        arrayTicketsSuburbanWorkersMonthly = getResources().getStringArray(R.array.tickets_suburban_workers_monthly);
        arrayTicketsSuburbanStudentsMonthly = getResources().getStringArray(R.array.tickets_suburban_students_monthly);
        arrayTicketsSuburbanPensions = getResources().getStringArray(R.array.tickets_suburban_pensions);
        arrayTicketsSuburbanChildrenSchool = getResources().getStringArray(R.array.tickets_suburban_primary_school_children);

        
        textSuburbanSingleTicketPrice = (TextView) findViewById(R.id.textSuburbanSingleTicketPrice);
        textSuburbanMonthWorkersPrice = (TextView) findViewById(R.id.textSuburbanMonthWorkersPrice);
        textSuburbanMonthStudentsPrice = (TextView) findViewById(R.id.textSuburbanMonthStudentsPrice);
        textSuburbanMonthPensionPrice = (TextView) findViewById(R.id.textSuburbanMonthPensionPrice);
        // The field for school children is bound to the view whose id says elementary.
        textSuburbanMonthChildrenSchool = (TextView) findViewById(R.id.textSuburbanMonthChildrenElementaryPrice);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.home__tickets_summary);
        
        ((Spinner)findViewById(R.id.spinnerLength)).setOnItemSelectedListener(this);
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is the spinner index, so choosing the second item (position 1) puts entry 1
        // of each array into its text view.
        textSuburbanSingleTicketPrice.setText(arrayTicketsSuburbanSingle[position]);
        textSuburbanMonthWorkersPrice.setText(arrayTicketsSuburbanWorkersMonthly[position]);
        textSuburbanMonthStudentsPrice.setText(arrayTicketsSuburbanStudentsMonthly[position]);
        textSuburbanMonthPensionPrice.setText(arrayTicketsSuburbanPensions[position]);
        textSuburbanMonthChildrenSchool.setText(arrayTicketsSuburbanChildrenSchool[position]);
    }
    
    /**
     * Left empty, so the prices of the last selection stay on screen.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    
    }
    
}
