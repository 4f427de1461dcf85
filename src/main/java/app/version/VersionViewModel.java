package app.version;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bridevan.model.getappversion.response.AppVersionDetails;

/**
 * Holds the app version details for observation.
 */
public class VersionViewModel extends ViewModel {
    /**
     * Never reassigned, so every caller gets and observes the same holder.
     */
    private MutableLiveData<AppVersionDetails> appVersionLiveData = new MutableLiveData<>();

    /**
     * Gets the observable holder of the {@link AppVersionDetails}
     *
     * @return The holder object containing the {@link AppVersionDetails}
     */
    public MutableLiveData<AppVersionDetails> getAppVersionLiveData() {
        return appVersionLiveData;
    }
}
