package com.valraro.android.socialblood.api.regen;

import com.valraro.android.socialblood.model.NewsFeed;
import com.valraro.android.socialblood.model.RegenResponse;
import com.valraro.android.socialblood.model.User;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The Regen server's calls. A null argument is left out of the request.
 */
public interface RegenService {

    @GET("api/checkEmail")
    Call<RegenResponse<Boolean>> CheckEmail(@Query("Email") String email);

    @GET("api/checkPhone")
    Call<RegenResponse<Boolean>> CheckPhone(@Query("Mobile") String mobile);

    @FormUrlEncoded
    @POST("api/register")
    Call<RegenResponse<Long>> registerId(@Field("Email") String email,
                                         @Field("Password") String password,
                                         @Field("Mobile") String mobile,
                                         @Field("FisrtName") String firstName,
                                         @Field("LastName") String lastName,
                                         @Field("Sex") Boolean sex,
                                         @Field("Address") String address,
                                         @Field("longitudeX") Double longitudeX,
                                         @Field("latitudeY") Double latitudeY,
                                         @Field("IdentifyCard") String identifyCard,
                                         @Field("BloodTypeID") Integer bloodTypeId,
                                         @Field("avatar") String avatar);

    @FormUrlEncoded
    @POST("api/login")
    Call<RegenResponse<User>> login(@Field("username") String username,
                                    @Field("password") String password);

    /**
     * Signs in the owner of an email address or phone number that Account Kit has verified.
     */
    @FormUrlEncoded
    @POST("api/loginAccountKit")
    Call<RegenResponse<User>> loginAccountKit(@Field("username") String emailOrPhone);

    @GET("api/getInfoUser")
    Call<RegenResponse<List<User>>> getInfoUser(@Query("UserID") long userId);

    @FormUrlEncoded
    @POST("api/updateUserInfo")
    Call<RegenResponse<Boolean>> UpdateUserInfo(@Field("UserID") long userId,
                                                @Field("FisrtName") String firstName,
                                                @Field("Password") String password,
                                                @Field("Mobile") String mobile,
                                                @Field("LastName") String lastName,
                                                @Field("Email") String email,
                                                @Field("Sex") Boolean sex,
                                                @Field("Address") String address,
                                                @Field("longitudeX") Double longitudeX,
                                                @Field("latitudeY") Double latitudeY,
                                                @Field("IdentifyCard") String identifyCard,
                                                @Field("BloodTypeID") Integer bloodTypeId,
                                                @Field("avatar") String avatar);

    /**
     * Takes a Base64 PNG and answers the URL that serves it.
     */
    @FormUrlEncoded
    @POST("api/uploadImage")
    Call<RegenResponse<String>> uploadImage(@Field("image") String encodedImage);

    @FormUrlEncoded
    @POST("api/sendPasswordtoEmail")
    Call<RegenResponse<Boolean>> sendPasswordtoEmail(@Field("Email") String email);

    /**
     * The donors other than the caller of a blood type (0: any) within radius metres of a point.
     */
    @GET("api/searchUsers")
    Call<RegenResponse<List<User>>> searchUsers(@Query("UserID") long userId,
                                                @Query("longitudeX") double longitude,
                                                @Query("latitudeY") double latitude,
                                                @Query("BloodTypeID") int bloodTypeId,
                                                @Query("radius") float radius);

    @FormUrlEncoded
    @POST("api/pushNotificationAll")
    Call<RegenResponse<Boolean>> pushNotificationAll(@Field("UserID") long userId,
                                                     @Field("filter") String filter,
                                                     @Field("longitudeX") double longitude,
                                                     @Field("latitudeY") double latitude,
                                                     @Field("BloodTypeID") Integer bloodTypeId,
                                                     @Field("radius") Integer radius);

    @GET("api/getNewsFeed")
    Call<RegenResponse<List<NewsFeed>>> getNewsFeed(@Query("UserID") long userId);

    @FormUrlEncoded
    @POST("api/pushDeviceTokenOsType")
    Call<RegenResponse<String>> pushDeviceTokenOsType(@Field("UserID") long userId,
                                                      @Field("DeviceToken") String token,
                                                      @Field("OsType") String osType);
}
