/*
 * Fragment with a form for sending a request. It fills a name spinner from a string array, a
 * province spinner from ProvinceDataManager, and a city spinner from the chosen province. If no
 * provinces are cached, it registers as a province listener, starts the load and fills the
 * spinners when notified. The send button runs Saripaar validation. On success, selected positions
 * are turned back into province and city ids and passed to RequestDataManager, whose callbacks
 * hide the loading indicator, show a toast and reset the form. The host must implement
 * LoadingListener.
 */
package com.galriren.galriren.requestProvider;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galriren.galriren.R;
import com.galriren.galriren.listeners.LoadingListener;
import com.galriren.galriren.provinceProvider.OnProvinceDataListener;
import com.galriren.galriren.provinceProvider.Province;
import com.galriren.galriren.provinceProvider.ProvinceDataManager;
import com.galriren.galriren.utils.SpinnerArrayAdapter;
import com.galriren.galriren.utils.TypefaceUtils;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddRequestFragment extends Fragment implements RequestDataListener, OnProvinceDataListener
        , Validator.ValidationListener {
    @BindView(R.id.request_name_spinner)
    protected Spinner nameSpinner;
    @BindView(R.id.province_spinner)
    protected Spinner provinceSpinner;
    @BindView(R.id.city_spinner)
    protected Spinner citySpinner;
    @BindView(R.id.request_phone_edit)
    protected EditText phoneText;
    @NotEmpty(messageResId = R.string.required_message)
    @BindView(R.id.request_summary_edit)
    protected EditText summaryText;
    @BindView(R.id.send_button)
    protected Button btnSend;

    /**
     * Owned per fragment. Its listener is set in onStart and cleared in onDestroyView.
     */
    private RequestDataManager dataManager = new RequestDataManager();
    private LoadingListener listener;
    private Validator validator;

    private static final String TAG = AddRequestFragment.class.getSimpleName();

    /**
     * Taken from the inflated view in onCreateView and used by the adapters, validation messages
     * and the input method manager.
     */
    Context context;

    /**
     * A position of 0 or less leaves only the placeholder. A positive position goes through
     * getProvinceByIndex, so position 2 lists the second province's cities after the placeholder.
     */
    private void fillCities(int selectedPosition) {
        List<String> cityNames = new ArrayList<>();
        cityNames.add(getString(R.string.city));
        if (selectedPosition > 0) {
            Province province = ProvinceDataManager.getProvinceByIndex(selectedPosition);
            cityNames.addAll(province.getCityNames());
            citySpinner.setEnabled(true);
        }

        SpinnerArrayAdapter<String> cityNamesAdapter = new SpinnerArrayAdapter<>(context, cityNames);

        citySpinner.setAdapter(cityNamesAdapter);
    }

    private void fillProvinces() {
        // An empty cache means nothing can be shown yet. The method returns early, and
        // notifyProvincesLoaded calls it again once the load has merged.
        if (ProvinceDataManager.getCount() == 0) {
            ProvinceDataManager.addProvinceDataListener(this);
            ProvinceDataManager.get().loadProvinces();

            return;
        }

        // Each province selection rebuilds the city list, so the city positions always belong to
        // the current province.
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                fillCities(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        List<String> provinceNames = ProvinceDataManager.getProvinceNames();
        SpinnerArrayAdapter<String> provinceNamesAdapter = new SpinnerArrayAdapter<>(context, provinceNames);
        provinceSpinner.setAdapter(provinceNamesAdapter);
    }

    public static AddRequestFragment newInstance() {
        AddRequestFragment fragment = new AddRequestFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void sendRequest() {
        listener.showLoading();
        try {
            // The spinner position is converted to a province the same way fillCities does, so the
            // two stay aligned.
            Province province = ProvinceDataManager.getProvinceByIndex(provinceSpinner.getSelectedItemPosition());
            RequestItem requestItem = new RequestItem();
            requestItem.setName(nameSpinner.getSelectedItem().toString());
            requestItem.setOstanId(province.getId());
            // Subtracts one to skip the city placeholder. With the placeholder still selected this
            // becomes get(-1), which throws and lands in the catch below.
            requestItem.setCityId(province.getCities().get(citySpinner.getSelectedItemPosition() - 1).getId());
            requestItem.setPhone(phoneText.getText().toString());
            requestItem.setSummary(summaryText.getText().toString());

            dataManager.sendRequest(requestItem);
        } catch (Exception e) {
            listener.hideLoading();
            Toast.makeText(getContext(), R.string.message_wrong_request_details, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void notifyProvincesLoaded() {
        // By now the cache is filled, so fillProvinces skips the load branch and sets the adapter.
        fillProvinces();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must provide the loading indicator; any other context fails at attach time.
        if (context instanceof LoadingListener) {
            listener = (LoadingListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement FragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_request, container, false);
        context = view.getContext();

        ButterKnife.bind(this, view);

        validator = new Validator(this);
        validator.setValidationListener(this);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validator.validate();
            }
        });

        SpinnerArrayAdapter<String> nameAdapter = new SpinnerArrayAdapter<>(context, Arrays.asList(context
                .getResources().getStringArray(R.array.company_names_array)));
        nameSpinner.setAdapter(nameAdapter);

        TypefaceUtils.applyFont(getContext(), view);

        listener.hideLoading();

        // The city spinner starts with only its placeholder until a province is chosen.
        fillProvinces();
        fillCities(-1);

        return view;
    }

    /**
     * Stops the province and request results from reaching this fragment once its views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ProvinceDataManager.removeProvinceDataListener(this);
        dataManager.setRequestDataListener(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onRequestDataLoaded() {
        listener.hideLoading();

        Toast.makeText(getContext(), R.string.message_send_request_seccessfull, Toast.LENGTH_LONG).show();
        ((InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getView().getWindowToken(), 0);

        // After a successful send the spinners go back to their placeholders and the text fields
        // are cleared for the next request.
        nameSpinner.setSelection(0);
        citySpinner.setSelection(0);
        provinceSpinner.setSelection(0);
        phoneText.setText(null);
        summaryText.setText(null);
    }

    @Override
    public void onRequestDataLoadingError(String errorMessage) {
        listener.hideLoading();

        String message = errorMessage;
        // Falls back to a generic send error when the manager passes no message.
        if(message == null) {
            message = getString(R.string.error_send_request);
        }

        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onDestroyView, which sets the listener to null, so results only arrive while
        // views exist.
        dataManager.setRequestDataListener(this);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(context);

            // Field errors are shown on the EditText itself; errors on other views appear as a
            // toast.
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        sendRequest();
    }
}
