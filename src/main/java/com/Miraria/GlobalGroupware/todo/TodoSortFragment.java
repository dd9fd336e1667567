package com.Miraria.GlobalGroupware.todo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.Miraria.GlobalGroupware.R;

public class TodoSortFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener{


    public interface TodoSortDelegate {

        void onNeedSortItem(String key, String type);

    }

    private Spinner spinnerSort = null;
    private Spinner spinnerType = null;

    private TodoSortDelegate delegate = null;



    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        delegate = (TodoSortDelegate) activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.todo_sort_fm, null);

        String[] sorts = getActivity().getResources().getStringArray(R.array.todo_sort_titles);

        ArrayAdapter<String> sortAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, sorts);

        sortAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerSort = (Spinner) view.findViewById(R.id.spinnerSort);

        spinnerSort.setAdapter(sortAdapter);

        spinnerSort.setOnItemSelectedListener(this);

        String[] typeTitles = getActivity().getResources().getStringArray(R.array.todo_sort_title);

        ArrayAdapter<String> sortTypeAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, typeTitles);

        sortTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerType = (Spinner) view.findViewById(R.id.spinnerType);

        spinnerType.setAdapter(sortTypeAdapter);

        spinnerType.setOnItemSelectedListener(this);

        view.findViewById(R.id.tvClose).setOnClickListener(this);
        view.findViewById(R.id.tvOk).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.tvOk:

                String type = getActivity().getResources().getStringArray(R.array.todo_sort_type)[spinnerType.getSelectedItemPosition()];

                String sort = getActivity().getResources().getStringArray(R.array.todo_sort_values)[spinnerSort.getSelectedItemPosition()];

                // The field value is passed first as key, and the direction second as type.
                delegate.onNeedSortItem(sort, type);

                break;

        }

        // Reached for Close too, which closes without calling the delegate.
        dismiss();

    }

    /**
     * Choices are read from the spinners when OK is pressed, so nothing is tracked here.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
