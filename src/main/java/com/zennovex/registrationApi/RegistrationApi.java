/*
 * Builder fixes the registrationApi root URL and service path, and build passes the builder to the
 * package-private constructor. The client then holds the transport, JSON factory and initializer,
 * but defines no request methods of its own.
 */
package com.zennovex.registrationApi;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

/**
 * Client of the backend's registrationApi (v1).
 */
public class RegistrationApi extends AbstractGoogleJsonClient {

  public static final String DEFAULT_ROOT_URL = "https://zennovex.appspot.com/_ah/api/";

  public static final String DEFAULT_SERVICE_PATH = "registrationApi/v1/";

  /**
   * Ends in _ah/api/registrationApi/v1/, on the same host as ListingApi's root.
   */
  public static final String DEFAULT_BASE_URL = DEFAULT_ROOT_URL + DEFAULT_SERVICE_PATH;

  RegistrationApi(Builder builder) {
    super(builder);
  }

  public static final class Builder extends AbstractGoogleJsonClient.Builder {

    public Builder(HttpTransport transport, JsonFactory jsonFactory,
        HttpRequestInitializer httpRequestInitializer) {
      // As in ListingApi, the last argument leaves the legacy data wrapper off.
      super(transport, jsonFactory, DEFAULT_ROOT_URL, DEFAULT_SERVICE_PATH,
          httpRequestInitializer, false);
    }

    @Override
    public RegistrationApi build() {
      return new RegistrationApi(this);
    }
  }
}
