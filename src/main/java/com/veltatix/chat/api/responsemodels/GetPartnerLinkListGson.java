/*
 * Holds a list of partner links, each with a url, display name and image URL.
 */
package com.veltatix.chat.api.responsemodels;

import java.util.List;

public class GetPartnerLinkListGson {
    public List<PartnerLinkGson> list;

    public class PartnerLinkGson {
        public String url;
        public String display_name;
        public String image_url;
    }
}
