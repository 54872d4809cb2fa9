/*
 * Builder fixes the root URL and service path and produces the client. getListing builds a
 * GetListing request bound to that client, runs the client's initialize on it, and returns it
 * unsent. Executing the request parses the response JSON into a Listing.
 */
package com.zennovex.listingApi;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.zennovex.listingApi.model.Listing;

import java.io.IOException;

/**
 * Client of the backend's listingApi (v1): the current match listing.
 */
public class ListingApi extends AbstractGoogleJsonClient {

  /**
   * Root and service path together give DEFAULT_BASE_URL, ending in _ah/api/listingApi/v1/.
   */
  public static final String DEFAULT_ROOT_URL = "https://zennovex.appspot.com/_ah/api/";

  public static final String DEFAULT_SERVICE_PATH = "listingApi/v1/";

  public static final String DEFAULT_BASE_URL = DEFAULT_ROOT_URL + DEFAULT_SERVICE_PATH;

  ListingApi(Builder builder) {
    super(builder);
  }

  /**
   * Request for the listing with the given id; execute() sends GET listing/{id}.
   */
  public GetListing getListing(Integer id) throws IOException {
    // initialize lets the client's request initializer, when one is set, adjust the request before
    // it is returned.
    GetListing result = new GetListing(id);
    initialize(result);
    return result;
  }

  public class GetListing extends AbstractGoogleJsonClientRequest<Listing> {

    private static final String REST_PATH = "listing/{id}";

    /** Fills the {id} of the path. */
    @Key
    private Integer id;

    protected GetListing(Integer id) {
      super(ListingApi.this, "GET", REST_PATH, null, Listing.class);
      // A null id fails here with NullPointerException, before anything is sent.
      this.id = Preconditions.checkNotNull(id, "Required parameter id must be specified.");
    }
  }

  public static final class Builder extends AbstractGoogleJsonClient.Builder {

    public Builder(HttpTransport transport, JsonFactory jsonFactory,
        HttpRequestInitializer httpRequestInitializer) {
      // The last argument leaves the legacy data wrapper off, so the response JSON is parsed as
      // the Listing itself.
      super(transport, jsonFactory, DEFAULT_ROOT_URL, DEFAULT_SERVICE_PATH,
          httpRequestInitializer, false);
    }

    @Override
    public ListingApi build() {
      // Calls the package-private constructor, so outside code gets a client only through Builder.
      return new ListingApi(this);
    }
  }
}
