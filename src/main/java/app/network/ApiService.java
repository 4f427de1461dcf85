/*
 * Declares the calls of every back end on one Retrofit interface. Each path is relative, so a
 * method reaches its service only through a Retrofit instance built with that service's base URL.
 * The instances come from ApiFactory: createService(context) for the session's servers,
 * createServiceForUrl for a fixed address. Every method returns an unstarted Call that the caller
 * runs with execute or enqueue. A RequestBody parameter carries bytes the caller has already
 * encoded, while typed request objects go through the instance's converter.
 */
package app.network;

import com.bridevan.model.AccountBalanceRequest;
import com.bridevan.model.AccountBalanceResponse;
import com.bridevan.model.CheckVoucherPinRequest;
import com.bridevan.model.CheckVoucherPinResponse;
import com.bridevan.model.DoRegistrationITG.Response.RespCodeWrapper;
import com.bridevan.model.EncryptionKeyJson.GetEncryptionKeyResponse;
import com.bridevan.model.GermanyRegistration.GetGermanySubscriberDetailsResponse;
import com.bridevan.model.GetDocumentTypes.Response.GetDocTypeResponse;
import com.bridevan.model.GetVoucherDetailsRequest;
import com.bridevan.model.GetVoucherDetailsResponse;
import com.bridevan.model.LastVoucherRequest;
import com.bridevan.model.LastVoucherResponse;
import com.bridevan.model.PrintableVoucherRequest;
import com.bridevan.model.PrintableVoucherResponse;
import com.bridevan.model.ValidateITGRegistration.Response.ValidateRegistrationResponse;
import com.bridevan.model.ValidateOtpRequest;
import com.bridevan.model.ValidateOtpResponse;
import com.bridevan.model.VoucherDenominationRequest;
import com.bridevan.model.VoucherDenominationResponse;
import com.bridevan.model.addressfinder.cities.GlobalExpressPostalCodeResponse;
import com.bridevan.model.addressfinder.streets.GlobalExpressThoroughfareResponse;
import com.bridevan.model.autregistration.request.RegisterSubscriberAUTRequest;
import com.bridevan.model.autregistration.response.RegisterSubscriberAUTResponse;
import com.bridevan.model.complycube.checks.CheckRequest;
import com.bridevan.model.complycube.checks.CheckResponse;
import com.bridevan.model.complycube.checkstatus.RunCheckResultResponse;
import com.bridevan.model.complycube.clients.Request.ClientRequest;
import com.bridevan.model.complycube.clients.Response.ClientResponse;
import com.bridevan.model.complycube.documents.Request.DocumentRequest;
import com.bridevan.model.complycube.documents.Response.DocumentResponse;
import com.bridevan.model.complycube.request.ComplycubeRequest;
import com.bridevan.model.complycube.response.ComplycubeResponse;
import com.bridevan.model.complycube.upload.UploadRequest;
import com.bridevan.model.complycube.upload.UploadResponse;
import com.bridevan.model.gerIdAddressverify.response.GERValidateIDAndAddressResponse;
import com.bridevan.model.gernamevalidation.request.ValidateNamesGERResquest;
import com.bridevan.model.gernamevalidation.response.ValidateNamesGERResponse;
import com.bridevan.model.getappversion.response.GetAppVersionResponse;
import com.bridevan.model.getpersonalinfocmr.request.ITGGetPersonalInfoCMRRequest;
import com.bridevan.model.getpersonalinfocmr.response.ITGGetPersonalInfoCMRResponse;
import com.bridevan.model.getpersonalinfoger.request.ITGGetPersonalInfoGERRequest;
import com.bridevan.model.getpersonalinfoger.response.ITGGetPersonalInfoGERResponse;
import com.bridevan.model.getsubscriberdetails.response.GetSubscriberDetailsJSONResponse;
import com.bridevan.model.getsubscriberswiss.request.GetSubscriberSwissRequest;
import com.bridevan.model.getsubscriberswiss.response.GetPersonalInfoSwissResponse;
import com.bridevan.model.itggenerategenericotp.request.ITGGenerateGenericOTPRequest;
import com.bridevan.model.itggenerategenericotp.response.ITGGenerateGenericOTPResponse;
import com.bridevan.model.itgregistersubscribercmr.response.ITGRegisterSubscriberCMRResponse;
import com.bridevan.model.itgretailerlogin.request.ITGRetailerLoginRequest;
import com.bridevan.model.itgretailerlogin.response.ITGRetailerLoginResponse;
import com.bridevan.model.itgupdatesubscribercmr.request.ITGUpdateSubscriberCMRRequest;
import com.bridevan.model.itgupdatesubscribercmr.response.ITGUpdateSubscriberCMRResponse;
import com.bridevan.model.itgvalidategenericotp.request.ITGValidateGenericOTPRequest;
import com.bridevan.model.itgvalidategenericotp.response.ITGValidateGenericOTPResponse;
import com.bridevan.model.itgvalidateretailerotp.request.ITGValidateRetailerOTPRequest;
import com.bridevan.model.itgvalidateretailerotp.response.ITGValidateRetailerOTPResponse;
import com.bridevan.model.login.LoginRequest;
import com.bridevan.model.login.LoginResponse;
import com.bridevan.model.melissacountries.response.MelissaCountryResponse;
import com.bridevan.model.swissregistration.request.RegisterSubscriberSWIRequest;
import com.bridevan.model.swissregistration.response.RegisterSubscriberSWIResponse;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

// The back ends' calls. ITG (itg_url) carries the registrations, CPOS (cpos_url) the login and
// the vouchers; the others are the country-info, identity-check and address look-up services.
public interface ApiService {

    // ITG
    @POST("getEncryptionKey")
    Call<GetEncryptionKeyResponse> getEncryptionKey();

    /**
     * Retailer login on ITG. The CPOS login further down is a separate call with its own request
     * and response types.
     */
    @POST("retailerLogin")
    Call<ITGRetailerLoginResponse> retailerLogin(@Body ITGRetailerLoginRequest request);

    /**
     * The Java name ends in Itg to keep it apart from validateRetailerOtp, which posts to the CPOS
     * path validateOtp.
     */
    @POST("validateRetailerOtp")
    Call<ITGValidateRetailerOTPResponse> validateRetailerOtpItg(@Body ITGValidateRetailerOTPRequest request);

    /**
     * Takes a raw body, so the caller builds and encodes the request content itself.
     */
    @POST("getAppVersion")
    Call<GetAppVersionResponse> getAppVersion(@Body RequestBody body);

    @POST("validateRegistration")
    Call<ValidateRegistrationResponse> validateRegistration(@Body RequestBody body);

    /**
     * Shares its path with getSubscriberSimDetails. The caller chooses how the same answer is
     * parsed by choosing the method.
     */
    @POST("getSubscriberDetails")
    Call<GetSubscriberDetailsJSONResponse> getSubscriberDetails(@Body RequestBody body);

    /**
     * Same endpoint as getSubscriberDetails, with the answer read as
     * GetGermanySubscriberDetailsResponse instead.
     */
    @POST("getSubscriberDetails")
    Call<GetGermanySubscriberDetailsResponse> getSubscriberSimDetails(@Body RequestBody body);

    @POST("getPersonalInfoGer")
    Call<ITGGetPersonalInfoGERResponse> getPersonalInfoGer(@Body ITGGetPersonalInfoGERRequest request);

    @POST("getPersonalInfoCmr")
    Call<ITGGetPersonalInfoCMRResponse> getPersonalInfoCmr(@Body ITGGetPersonalInfoCMRRequest request);

    @POST("updateSubscriberCmr")
    Call<ITGUpdateSubscriberCMRResponse> updateSubscriberCmr(@Body ITGUpdateSubscriberCMRRequest request);

    /**
     * Registration takes a raw body, while updateSubscriberCmr above takes a typed request.
     */
    @POST("registerSubscriberCmr")
    Call<ITGRegisterSubscriberCMRResponse> registerSubscriberCmr(@Body RequestBody body);

    @POST("getSubscriberSwiss")
    Call<GetPersonalInfoSwissResponse> getSubscriberSwiss(@Body GetSubscriberSwissRequest request);

    @POST("registerSubscriberSwiss")
    Call<RegisterSubscriberSWIResponse> registerSubscriberSwiss(@Body RegisterSubscriberSWIRequest request);

    /**
     * Reuses the request and response types of registerSubscriberSwiss; only the path differs.
     */
    @POST("updateSubscriberSwiss")
    Call<RegisterSubscriberSWIResponse> updateSubscriberSwiss(@Body RegisterSubscriberSWIRequest request);

    @POST("registerSubscriberAut")
    Call<RegisterSubscriberAUTResponse> registerSubscriberAut(@Body RegisterSubscriberAUTRequest request);

    /**
     * The Java name does not follow the path: it posts to registerSubscriberGer and reads the
     * answer as RespCodeWrapper.
     */
    @POST("registerSubscriberGer")
    Call<RespCodeWrapper> doRegistrationItg(@Body RequestBody body);

    @POST("validateIdAndAddress")
    Call<GERValidateIDAndAddressResponse> validateIdAndAddress(@Body RequestBody body);

    @POST("validateNamesGer")
    Call<ValidateNamesGERResponse> validateNamesGer(@Body ValidateNamesGERResquest request);

    /**
     * Another raw-body call, so the caller supplies the encoded content.
     */
    @POST("getDocumentTypes")
    Call<GetDocTypeResponse> getDocumentTypes(@Body RequestBody body);

    /**
     * GenericOtpManager.generateOtp enqueues this call.
     */
    @POST("generateGenericOtp")
    Call<ITGGenerateGenericOTPResponse> generateGenericOtp(@Body ITGGenerateGenericOTPRequest request);

    /**
     * GenericOtpManager.validateOtp enqueues this call.
     */
    @POST("validateGenericOtp")
    Call<ITGValidateGenericOTPResponse> validateGenericOtp(@Body ITGValidateGenericOTPRequest request);

    // CPOS
    @POST("login")
    Call<LoginResponse> login(@Body LoginRequest request);

    /**
     * The Java name differs from the path validateOtp to keep it apart from the ITG OTP call.
     */
    @POST("validateOtp")
    Call<ValidateOtpResponse> validateRetailerOtp(@Body ValidateOtpRequest request);

    /**
     * EpinApi runs this and the next three calls with execute and rejects any ResponseCode other
     * than "0".
     */
    @POST("getAccountBalance")
    Call<AccountBalanceResponse> getAccountBalance(@Body AccountBalanceRequest request);

    @POST("getVoucherDenominations")
    Call<VoucherDenominationResponse> getVoucherDenominations(@Body VoucherDenominationRequest request);

    @POST("getPrintableVoucher")
    Call<PrintableVoucherResponse> getPrintableVoucher(@Body PrintableVoucherRequest request);

    @POST("getLastVoucher")
    Call<LastVoucherResponse> getLastVoucher(@Body LastVoucherRequest request);

    /**
     * app.core.network.ApiClient runs this call and rejects a ResponseCode other than "0".
     */
    @POST("checkVoucherPin")
    Call<CheckVoucherPinResponse> checkVoucherPin(@Body CheckVoucherPinRequest request);

    /**
     * app.core.network.ApiClient returns this body whatever its ResponseCode.
     */
    @POST("getVoucherDetails")
    Call<GetVoucherDetailsResponse> getVoucherDetails(@Body GetVoucherDetailsRequest request);

    // country information
    @POST("listCountryInfo")
    Call<ComplycubeResponse> listCountryInfo(@Body ComplycubeRequest request);

    // identity checks
    @POST("clients")
    Call<ClientResponse> createClient(@Body ClientRequest request);

    /**
     * Creates the document record whose ID the two upload calls below put into their paths.
     */
    @POST("documents")
    Call<DocumentResponse> createDocument(@Body DocumentRequest request);

    /**
     * Retrofit puts documentId, URL-encoded, in place of {id}: abc gives
     * documents/abc/upload/front.
     */
    @POST("documents/{id}/upload/front")
    Call<UploadResponse> uploadFrontDocument(@Path("id") String documentId, @Body UploadRequest request);

    /**
     * Same as the front upload but for the back side, with the same document ID in the path.
     */
    @POST("documents/{id}/upload/back")
    Call<UploadResponse> uploadBackDocument(@Path("id") String documentId, @Body UploadRequest request);

    /**
     * Starts a check. Its ID is then passed to getCheckResult.
     */
    @POST("checks")
    Call<CheckResponse> createCheck(@Body CheckRequest request);

    /**
     * A GET with no body; the check ID fills {id} in the path.
     */
    @GET("checks/{id}")
    Call<RunCheckResultResponse> getCheckResult(@Path("id") String checkId);

    // address look-ups
    @GET("GlobalExpressCountry")
    Call<MelissaCountryResponse> getMelissaCountries(@Query("id") String id, @Query("maxrecords") int maxRecords);

    /**
     * Retrofit leaves out any query parameter whose value is null. maxrecords is an int, so it is
     * always sent.
     */
    @GET("GlobalExpressPostalCode")
    Call<GlobalExpressPostalCodeResponse> getGlobalExpressPostalCode(@Query("id") String id, @Query("country") String country,
            @Query("postalcode") String postalCode, @Query("maxrecords") int maxRecords);

    /**
     * Takes the same query keys as the postal-code look-up but sends them to the thoroughfare
     * path.
     */
    @GET("GlobalExpressThoroughfare")
    Call<GlobalExpressThoroughfareResponse> searchThoroughfare(@Query("id") String id, @Query("country") String country,
            @Query("postalcode") String postalCode, @Query("maxrecords") int maxRecords);

    /**
     * Adds locality and thoroughfare to the query, and shares its response type with
     * searchThoroughfare.
     */
    @GET("GlobalExpressAddress")
    Call<GlobalExpressThoroughfareResponse> lookupAddress(@Query("id") String id, @Query("country") String country,
            @Query("postalcode") String postalCode, @Query("locality") String locality,
            @Query("thoroughfare") String thoroughfare, @Query("maxrecords") int maxRecords);

    /**
     * Some Java names differ from the query keys: options is sent as opt, and neighbourhood as
     * dependentlocality.
     */
    @GET("GlobalExpressFreeForm")
    Call<GlobalExpressThoroughfareResponse> lookupAddressAdministrative(@Query("id") String id, @Query("opt") String options,
            @Query("country") String country, @Query("dependentlocality") String neighbourhood,
            @Query("administrativearea") String administrativeArea, @Query("maxrecords") int maxRecords);
}
