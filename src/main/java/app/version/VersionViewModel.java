package app.version;

import androidx.lifecycle.o_2;
import androidx.lifecycle.u;

import com.bridevan.model.getappversion.response.AppVersionDetails;

/**
 * Holds the app version details for observation.
 */
public class VersionViewModel extends u {
    /**
     * Never reassigned, so every caller gets and observes the same holder.
     */
    private o_2<AppVersionDetails> appVersionLiveData = new o_2<>();

    /**
     * Gets the observable holder of the {@link AppVersionDetails}
     *
     * @return The holder object containing the {@link AppVersionDetails}
     */
    public o_2<AppVersionDetails> getAppVersionLiveData() {
        return appVersionLiveData;
    }
}
