package retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instance every view model uses. The server's base URL is a setting: the
 * system property "kgecims.baseUrl", this machine by default.
 */
public class RetrofitBuilder {
    public static final String BASE_URL_PROPERTY = "kgecims.baseUrl";
    public static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    public static Retrofit buildRetrofitInstance() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
