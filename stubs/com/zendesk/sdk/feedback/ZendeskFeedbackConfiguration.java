// Stand-in for the Zendesk support SDK's feedback configuration (an outside support service): what a contact request
// carries.
package com.zendesk.sdk.feedback;

import java.util.List;

public interface ZendeskFeedbackConfiguration {

    List<String> getTags();

    String getAdditionalInfo();

    String getRequestSubject();
}
