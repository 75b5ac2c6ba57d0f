/*
 * Retrofit turns each method into a GET on a path under the client's base URL and appends the
 * Query parameters in order, so getCategoryDetails(5, 2, 10) requests
 * api/get_category_posts?id=5&page=2&count=10.
 */
package world.radio.wireless.comm;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import world.radio.wireless.Model.CallbackCategory;
import world.radio.wireless.Model.CallbackCategoryDetails;
import world.radio.wireless.Model.CallbackRadio;
import world.radio.wireless.Model.RadioModel;

/**
 * The backend's calls; the models' public fields are named as the JSON.
 */
public interface RadioApi {
    /**
     * Each returned Call does nothing until it is enqueued or executed.
     */
    @GET("api/get_category_index")
    Call<CallbackCategory> getCategories();

    @GET("api/get_search_results")
    Call<CallbackRadio> searchRadios(@Query("search") String query, @Query("count") int count);

    @GET("api/get_category_posts")
    Call<CallbackCategoryDetails> getCategoryDetails(@Query("id") int categoryId, @Query("page") int page, @Query("count") int count);

    @GET("api/get_more_apps")
    Call<List<RadioModel>> getMoreApps();
}
