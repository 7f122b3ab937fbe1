/*
 * Contract for reducing a list of policy matches to a filtered list.
 */
package com.qualevik.fido.client.sdk.policy;

import java.util.List;

public interface AuthenticatorListFilter {

    List<PolicyMatch> filterList (List<PolicyMatch> authenticatorList);

}
