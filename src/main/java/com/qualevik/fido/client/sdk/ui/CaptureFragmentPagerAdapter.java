/*
 * Supplies the pages of a ViewPager flow in which each page is the capture screen of one
 * PagedUIAuthenticator, kept in a map from page index to authenticator. The pager calls getCount
 * and getItem. While the adapter is not activated they give one spinner page, while locked only
 * the page at lockedPosition, and otherwise one page per map entry. Callers reorder pages through
 * the getPosition and setPosition overloads, which find an entry by aaid, aaid group, factor or
 * factor group and swap it into a wanted index. Because getItemPosition returns POSITION_NONE,
 * each notifyDataSetChanged call rebuilds every page from the current map and flags.
 */
package com.qualevik.fido.client.sdk.ui;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.sdk.authenticator.Authenticator.Factor;
import com.qualevik.sdk.authenticator.exception.FragmentInitializationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaptureFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Page index to authenticator, filled with keys 0..n-1 by storeAuthenticators; setPosition can
     * later move entries to other keys. It is null until authenticators are supplied, which the
     * lookup methods check before use.
     */
    public Map<Integer, PagedUIAuthenticator> authenticators;
    /**
     * When true, getCount reports one page and getItem serves the page at lockedPosition whatever
     * index the pager asks for.
     */
    public boolean locked = false;
    public int lockedPosition;
    /**
     * False means the pager shows a single SpinnerFragment page instead of any capture screen.
     */
    public boolean activated = false;

	/**
	 * Leaves authenticators null and activated false, so only the spinner shows until
	 * setAuthenticators and then activate are called; activate does nothing while the map is null.
	 */
	public CaptureFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

    /**
     * Stores the authenticators and activates at once, so the first layout already shows one page
     * per authenticator.
     */
    public CaptureFragmentPagerAdapter(FragmentManager fm, PagedUIAuthenticators authenticators) {
        super(fm);
        storeAuthenticators(authenticators.getPagedUIAuthenticators());
        authenticators.isAuthentication();
        activated = true;
    }

    /**
     * Replaces the whole map with a new one keyed by array index, e.g. [A, B] becomes {0: A, 1:
     * B}; any earlier setPosition reordering is discarded.
     */
    private void storeAuthenticators(PagedUIAuthenticator[] pagedUIAuthenticatorArray) {
        authenticators = new HashMap<Integer, PagedUIAuthenticator>();
        for (int i = 0; i < pagedUIAuthenticatorArray.length; i++) {
            authenticators.put(i, pagedUIAuthenticatorArray[i]);
        }
    }

    /**
     * Swaps in a new set without changing activated or notifying the pager; pages change on the
     * next activate, setLocked or other notifyDataSetChanged call.
     */
    public void setAuthenticators(PagedUIAuthenticators authenticators) {
        storeAuthenticators(authenticators.getPagedUIAuthenticators());
        authenticators.isAuthentication();
    }

	@Override
	public int getCount() {
        // One page while locked or inactive, since getItem then ignores the index; zero when
        // active with no map.
        if (locked || (!activated)) {
            return 1;
        } else if (authenticators != null) {
            return authenticators.size();
        } else {
            return 0;
        }
	}

    /* If not activated show a placeholder spinner fragment */
    /* If locked, always return the locked fragment */
	@Override
	public Fragment getItem(int i) {

		Fragment fragment;
		
        if (!activated) {

			fragment = new SpinnerFragment();
			
		} else {

			// When locked the asked index is ignored; with getCount at 1 the pager only asks for
			// index 0, which serves lockedPosition.
			fragment = getCaptureFragment(locked ? lockedPosition : i);
			
		}

        if (fragment != null) {
            return fragment;
        } else {
            return null;
        }
	}

	/**
	 * Returns a dynamic fragment that represents one of the capture screens or 
	 * an error fragment if there is a problem initializing the screen
	 * 
	 * @param index The capture screen index
	 * @return The fragment
	 */
	public Fragment getCaptureFragment(int index) {

		Fragment fragment;

        // A missing key, such as one left empty after setPosition moved an entry to a new key,
        // yields a null fragment.
        PagedUIAuthenticator uiAuthenticator = authenticators.get(index);
        if (uiAuthenticator != null) {
			// Initialization failures become an ErrorFragment that carries the reason; any other
			// exception is only logged under the DAON tag and gives null.
			try {
                fragment = uiAuthenticator.getFragment();
			} catch (FragmentInitializationException e) {
				fragment = getErrorFragment(e);	
			} catch (Exception e) {
                Log.d("DAON", "Exception: " + e.getMessage());
				fragment = null;
			}	
		} else {
			fragment = null;
		}   
		
		return fragment;
	}

	/**
	 * Creates an error fragment to display an error message to the user
	 * when the capture screen fails to initialize.
	 * 
	 * @param e The exception thrown when trying to initialize the capture screen
	 * @return The error fragment
	 */
	public Fragment getErrorFragment(FragmentInitializationException e) {

		// Passes the exception's code, message and seconds until unlock as fragment arguments
		// under fixed keys.
		Bundle b = new Bundle();
		b.putInt("extra.error.code", e.getCode());
		b.putString("extra.error.message", e.getMessage());
		b.putInt("extra.unlock.time", e.getSecondsUntilUnlocked());

		Fragment fragment = new ErrorFragment();
		fragment.setArguments(b);
		return fragment;
	}

	@Override
    public int getItemPosition(Object object) {
	    
		// Forces the pager to recreate every page when the data set changes
		return POSITION_NONE;

    }

    /**
     * Locking pins the pager to one page showing position; unlocking restores one page per entry.
     * The notify call rebuilds every page because getItemPosition returns POSITION_NONE.
     */
    public void setLocked(boolean locked, int position) {

        this.locked = locked;
        this.lockedPosition = position;
		notifyDataSetChanged();
	}

	public boolean isLocked() {
		return locked;
	}

    /**
     * Without a map there is nothing to page, so the call is ignored and the spinner stays.
     */
    public void activate() {
        if (authenticators != null) {
            activated = true;
            notifyDataSetChanged();
		}
    }

    /**
     * Goes back to the single spinner page; also ignored while no map is stored.
     */
    public void deactivate() {
        if (authenticators != null) {
            activated = false;
            notifyDataSetChanged();
		}
    }

	public boolean isActivated() {
		return activated;
	}

    /**
     * Replaces the authenticator at an existing position with the single one in the given set.
     * More than one throws IllegalArgumentException, and a position not in the map changes nothing
     * but still notifies the pager.
     */
    public void updateAuthenticator(PagedUIAuthenticators authenticators, int position) {

        if (authenticators.getPagedUIAuthenticators().length > 1) {
            throw new IllegalArgumentException("Only one authenticator can be updated.");
        }

        if (this.authenticators != null && this.authenticators.containsKey(position)) {
            this.authenticators.remove(position);
            this.authenticators.put(position, authenticators.getPagedUIAuthenticators()[0]);
        }

        notifyDataSetChanged();

    }

    /**
     * Matches only when the page group's aaid array equals aaids element by element in the same
     * order, e.g. [x, y] does not match [y, x]; a length mismatch returns false before any
     * comparison.
     */
    private boolean matchesAaids(PagedUIAuthenticator uiAuthenticator, String[] aaids) {

        boolean result = true;
        String[] uiAuthenticatorAaids = uiAuthenticator.instanceStateStore.getAaidArray();

        if (uiAuthenticatorAaids.length != aaids.length) {
            return false;
        }

        for (int index = 0; index < uiAuthenticatorAaids.length; index++) {
            if (!aaids[index].equals(uiAuthenticatorAaids[index])) {
                result = false;
                break;
            }
        }

        return result;

    }

    /**
     * Matches on the order that aaids are added to the group
     */
    private boolean matchesFactors(PagedUIAuthenticator uiAuthenticator, Factor[] factors) {

        // Builds the page group's factors in aaid order, then compares each with == against the
        // factor at the same index in factors.
        boolean result = true;
        Factor[] uiAuthenticatorFactors = toFactors(uiAuthenticator.instanceStateStore);

        if (uiAuthenticatorFactors.length != factors.length) {
            return false;
        }

        for (int index = 0; index < uiAuthenticatorFactors.length; index++) {
            if (uiAuthenticatorFactors[index] != factors[index]) {
                result = false;
                break;
            }
        }

        return result;

    }


    /**
     * Returns the first entry whose page authenticator has this aaid, in HashMap iteration order
     * rather than page order, or null when none does.
     */
    private Map.Entry<Integer, PagedUIAuthenticator> findEntryByAaid(String aaid) {

        Map.Entry<Integer, PagedUIAuthenticator> result = null;

        for (Map.Entry<Integer, PagedUIAuthenticator> entry : authenticators.entrySet()) {
            if (entry.getValue().authenticator.getAaid().equals(aaid)) {
                result = entry;
                break;
            }
        }

        return result;

    }

    /**
     * Same search, but each page must match on its whole ordered aaid group via matchesAaids.
     */
    private Map.Entry<Integer, PagedUIAuthenticator> findEntryByAaids(String[] aaids) {

        Map.Entry<Integer, PagedUIAuthenticator> result = null;

        for (Map.Entry<Integer, PagedUIAuthenticator> entry : authenticators.entrySet()) {
            if (matchesAaids(entry.getValue(), aaids)) {
                result = entry;
                break;
            }
        }

        return result;

    }

    /**
     * Same search on the factor UIHelper derives from each page's authenticator, compared with ==.
     */
    private Map.Entry<Integer, PagedUIAuthenticator> findEntryByFactor(Factor factor) {

        Map.Entry<Integer, PagedUIAuthenticator> result = null;

        for (Map.Entry<Integer, PagedUIAuthenticator> entry : authenticators.entrySet()) {
            if (UIHelper.getFactor(entry.getValue().authenticator) == factor) {
                result = entry;
                break;
            }
        }

        return result;

    }

    /**
     * Same search, matching each page's ordered factor group via matchesFactors.
     */
    private Map.Entry<Integer, PagedUIAuthenticator> findEntryByFactors(Factor[] factors) {

        Map.Entry<Integer, PagedUIAuthenticator> result = null;

        for (Map.Entry<Integer, PagedUIAuthenticator> entry : authenticators.entrySet()) {
            if (matchesFactors(entry.getValue(), factors)) {
                result = entry;
                break;
            }
        }

        return result;

    }

    /**
     * Moves entry to position and puts the page that was at position, if any, at entry's old key.
     * Example: {0: A, 1: B, 2: C} with entry (2, C) and position 0 gives {0: C, 1: B, 2: A}. With
     * nothing at position 5, the same entry gives {0: A, 1: B, 5: C}, leaving key 2 empty. The
     * pager is not notified here.
     */
    private void swapAuthenticators(PagedUIAuthenticator oldAuthenticator, Map.Entry<Integer, PagedUIAuthenticator> entry, int position) {

        if (oldAuthenticator != null) {
            authenticators.remove(position);
        }
        authenticators.remove(entry.getKey());
        if (oldAuthenticator != null) {
            authenticators.put(entry.getKey(), oldAuthenticator);
        }
        authenticators.put(position, entry.getValue());

    }

    /**
     * Compares against the single authenticator of each page, not its aaid group. Returns the
     * first matching key in HashMap order, or -1 when the map or aaid is null or nothing matches.
     */
    public int getPosition(String aaid) {
        int result = -1;

        if ((authenticators != null) && (aaid != null)) {
            for (Map.Entry<Integer, PagedUIAuthenticator> entry : authenticators.entrySet()) {
                if (entry.getValue().authenticator.getAaid().equals(aaid)) {
                    result = entry.getKey();
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Null when there is no map or no page at position.
     */
    public Authenticator getAuthenticatorMetadata(int position) {

        Authenticator result = null;

        if (authenticators != null) {
            PagedUIAuthenticator pagedUIAuthenticator = authenticators.get(position);
            if (pagedUIAuthenticator != null) {
                result = pagedUIAuthenticator.authenticator;
            }
        }

        return result;

    }

    /**
     * Returns true without changes when the page at position already has this aaid; otherwise
     * swaps the first page with that aaid into position. False when no page matches or the map or
     * aaid is null.
     */
    public boolean setPosition(String aaid, int position) {

        boolean result = false;

        if ((authenticators != null) && (aaid != null)) {
            PagedUIAuthenticator pagedUIAuthenticator = authenticators.get(position);
            if ((pagedUIAuthenticator != null) && (pagedUIAuthenticator.authenticator.getAaid().equals(aaid))) {
                result = true;
            } else {
                Map.Entry<Integer, PagedUIAuthenticator> entry = findEntryByAaid(aaid);
                if (entry == null) {
                    result = false;
                } else {
                    swapAuthenticators(pagedUIAuthenticator, entry, position);
                    result = true;
                }
            }
        }

        return result;

    }

    /**
     * Keeps the order of metadata, which matchesAaids depends on.
     */
    private String[] toAaids(Authenticator[] metadata) {

        String[] aaids = new String[metadata.length];
        for (int index = 0; index < metadata.length; index++) {
            aaids[index] = metadata[index].getAaid();
        }

        return aaids;
    }

    /**
     * First key whose aaid group equals aaids in the same order, or -1 when the map or aaids is
     * null or nothing matches.
     */
    public int getPosition(String[] aaids) {

        int result = -1;

        if ((authenticators != null) && (aaids != null)) {
            for (Map.Entry<Integer, PagedUIAuthenticator> entry : authenticators.entrySet()) {
                if (matchesAaids(entry.getValue(), aaids)) {
                    result = entry.getKey();
                    break;
                }
            }
        }

        return result;

    }

    /**
     * Same keep-or-swap rule as setPosition by aaid, but the match is the whole ordered aaid
     * group.
     */
    public boolean setPosition(String[] aaids, int position) {

        boolean result = false;

        if ((authenticators != null) && (aaids != null)) {
            PagedUIAuthenticator pagedUIAuthenticator = authenticators.get(position);
            if ((pagedUIAuthenticator != null) && (matchesAaids(pagedUIAuthenticator, aaids))) {
                result = true;
            } else {
                Map.Entry<Integer, PagedUIAuthenticator> entry = findEntryByAaids(aaids);
                if (entry == null) {
                    result = false;
                } else {
                    swapAuthenticators(pagedUIAuthenticator, entry, position);
                    result = true;
                }
            }
        }

        return result;

    }

    /**
     * Looks up each aaid of the page's group through the group's manager, giving metadata in the
     * group's aaid order; null when there is no map or no page at position.
     */
    public Authenticator[] getAuthenticatorMetadataSet(int position) {

        Authenticator[] result = null;

        if (authenticators != null) {
            PagedUIAuthenticator pagedUIAuthenticator = authenticators.get(position);
            if (pagedUIAuthenticator != null) {
                List<Authenticator> resultList = new ArrayList<>();
                for (String aaidItem : pagedUIAuthenticator.instanceStateStore.getAaidArray()) {
                    resultList.add(pagedUIAuthenticator.instanceStateStore.getManager().getHolder(aaidItem).getAuthenticator().getAuthenticator());
                }
                result = resultList.toArray(new Authenticator[resultList.size()]);
            }
        }

        return result;

    }

    /**
     * Null metadata gives -1; otherwise the lookup is done by its aaid.
     */
    public int getPosition(Authenticator metadata) {

        int result = -1;

        if (metadata != null) {
            result = getPosition(metadata.getAaid());
        }

        return result;

    }

    /**
     * Null metadata gives -1; otherwise the lookup is done by the ordered aaids of the set.
     */
    public int getPosition(Authenticator[] metadata) {

        int result = -1;

        if (metadata != null) {
            result = getPosition(toAaids(metadata));
        }

        return result;

    }

    /**
     * Null metadata gives false; otherwise delegates by aaid.
     */
    public boolean setPosition(Authenticator metadata, int position) {

        boolean result = false;

        if (metadata != null) {
            result = setPosition(metadata.getAaid(), position);
        }

        return result;

    }

    /**
     * Null metadata gives false; otherwise delegates by the ordered aaids of the set.
     */
    public boolean setPosition(Authenticator[] metadata, int position) {

        boolean result = false;

        if (metadata != null) {
            result = setPosition(toAaids(metadata), position);
        }

        return result;

    }

    /**
     * One factor per aaid of the group, in the same order, each derived by UIHelper from the
     * authenticator the manager holds for that aaid.
     */
    private Factor[] toFactors(AuthenticatorGroup instanceStateStore) {

        Factor[] factors = new Factor[instanceStateStore.getAaidArray().length];
        for (int index = 0; index < instanceStateStore.getAaidArray().length; index++) {
            factors[index] = UIHelper.getFactor(instanceStateStore.getManager().getHolder(instanceStateStore.getAaidArray()[index]).getAuthenticator().getAuthenticator());
        }

        return factors;

    }

    /**
     * First key whose page authenticator has this factor by ==, or -1 when the map or factor is
     * null or nothing matches.
     */
    public int getPosition(Factor factor) {

        int result = -1;

        if ((authenticators != null) && (factor != null)) {
            for (Map.Entry<Integer, PagedUIAuthenticator> entry : authenticators.entrySet()) {
                if (UIHelper.getFactor(entry.getValue().authenticator) == factor) {
                    result = entry.getKey();
                    break;
                }
            }
        }

        return result;

    }

    /**
     * First key whose ordered factor group equals factors, or -1.
     */
    public int getPosition(Factor[] factors) {

        int result = -1;

        if ((authenticators != null) && (factors != null)) {
            for (Map.Entry<Integer, PagedUIAuthenticator> entry : authenticators.entrySet()) {
                if (matchesFactors(entry.getValue(), factors)) {
                    result = entry.getKey();
                    break;
                }
            }
        }

        return result;

    }

    /**
     * Same keep-or-swap rule as setPosition by aaid, matching on the factor of each page's
     * authenticator.
     */
    public boolean setPosition(Factor factor, int position) {

        boolean result = false;

        if ((authenticators != null) && (factor != null)) {
            PagedUIAuthenticator pagedUIAuthenticator = authenticators.get(position);
            if ((pagedUIAuthenticator != null) && (UIHelper.getFactor(pagedUIAuthenticator.authenticator) == factor)) {
                result = true;
            } else {
                Map.Entry<Integer, PagedUIAuthenticator> entry = findEntryByFactor(factor);
                if (entry == null) {
                    result = false;
                } else {
                    swapAuthenticators(pagedUIAuthenticator, entry, position);
                    result = true;
                }
            }
        }

        return result;

    }

    /**
     * Same keep-or-swap rule, matching the page's whole ordered factor group.
     */
    public boolean setPosition(Factor[] factors, int position) {

        boolean result = false;

        if ((authenticators != null) && (factors != null)) {
            PagedUIAuthenticator pagedUIAuthenticator = authenticators.get(position);
            if ((pagedUIAuthenticator != null) && (matchesFactors(pagedUIAuthenticator, factors))) {
                result = true;
            } else {
                Map.Entry<Integer, PagedUIAuthenticator> entry = findEntryByFactors(factors);
                if (entry == null) {
                    result = false;
                } else {
                    swapAuthenticators(pagedUIAuthenticator, entry, position);
                    result = true;
                }
            }
        }

        return result;

    }

}
