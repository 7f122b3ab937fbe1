/*
 * Wraps a SecureStorage and stores strings as bytes in the platform's default charset. Tags that
 * match cacheKeyPattern are also kept in an in-memory map. On top of plain read and write, it
 * tracks per-key counters under fixed tag suffixes: an enrol count with the last enrolled public
 * key, an unlock count with the last transaction key, and a lock counter with the time of the last
 * lock. Lock status and durations are worked out from that counter and time, using stored limits
 * or the defaults 3, 30000 and 15000. The re-enrol flag is kept as a key in the key store from
 * SecureStorageFactory, not in secureStorage.
 */
package com.qualevik.sdk.authenticator.data.secure;

import android.content.Context;

import com.qualevik.sdk.authenticator.Authenticator.Lock;
import com.qualevik.sdk.authenticator.data.Storage;
import com.qualevik.sdk.crypto.SecureStorage;
import com.qualevik.sdk.crypto.SecureStorageFactory;


import java.util.HashMap;
import java.util.Map;

public class EncryptedStorage implements Storage
{
	public SecureStorage secureStorage;
	public String cacheKeyPattern = ".*-a00[1|6-a]"; // Keys whose values are also kept in the memory cache.
	/**
	 * Served by read ahead of secureStorage, so an entry stays valid only while every change goes
	 * through write and remove on this instance.
	 */
	public Map<String, String> cache = new HashMap<String, String>();
	
	public EncryptedStorage(SecureStorage secureStorage)
	{
		this.secureStorage = secureStorage;
	}
	
	/**
	 * A missing counter starts at "1". A stored value that is not an integer makes Integer.valueOf
	 * throw NumberFormatException.
	 */
	private void incrementCounter(String tag) throws Exception
	{
		String counterValue = this.read(tag);
		if (counterValue != null)
		{
			Integer tmp = Integer.valueOf(counterValue);
			tmp++;
			this.write(tag, String.valueOf(tmp));
		}
		else
		{
			this.write(tag, "1");
		}
	}
	
	private void storeCurrentTime(String tag) throws Exception
	{
		this.write(tag, String.valueOf(System.currentTimeMillis()));
	}
	
	@Override
	public boolean allowEnroll(String keyId, String publicKey) throws Exception
	{
		boolean allowEnroll = true;
		
		String oldKey = this.read(keyId + "-a005");
		// Enrolling the same public key twice in a row is refused and leaves the count unchanged.
		// A different key raises the count and becomes the new last key.
		if (oldKey != null && publicKey.equals(oldKey))
		{
			allowEnroll = false;
		}

		if (allowEnroll == true)
		{
			this.incrementCounter(keyId + "-a004");
			this.write(keyId + "-a005", publicKey);
		}

		return allowEnroll;
	}
	
	@Override
	public boolean exists(String tag) throws Exception
	{
		return secureStorage.exists(tag);
	}
	
	@Override
	public String getEnrollCount(String keyId) 
	{
		try
		{
			// Read failures are swallowed, so callers get "0" both when no count exists and when
			// storage throws.
			String value = this.read(keyId + "-a004");
			if (value != null)
			{
				return value;
			}
		}
		catch (Exception e) {}
		return "0";
	}
	
	@Override
	public Lock getLockStatus(String keyId) throws Exception
	{
		Lock retVal = Lock.UNLOCKED;

		String tmp = this.read(keyId + "-a001");
		String permitted = this.read(keyId + "-a008", "3");
		if (tmp != null)
		{
			Integer counter = Integer.valueOf(tmp);
			Integer maxLocksPermitted = Integer.valueOf(permitted);
			// With the default limit of 3, a counter of 4 or more means a permanent lock. Up to 3,
			// the lock is temporary only while its time window is still open.
			if (counter > maxLocksPermitted)
			{
				retVal = Lock.PERMANENT;
			}
			else if (this.isWithinLockPeriod(keyId, counter))
			{
				retVal = Lock.TEMPORARY;
			}
		}

		return retVal;
	}

	@Override
	public SecureStorage getSecureStorage() {
		return secureStorage;
	}

	@Override
	public int getSignTimeout(String keyId) throws Exception
	{
		int timeout = 30000;
		String tmp = this.read(keyId + "-a00b");
		if (tmp != null)
		{
			// With no stored value the default is 30000.
			timeout = Integer.valueOf(tmp);
		}
		return timeout;
	}

	@Override
	public int getTempLockTime(String keyId) throws Exception
	{
		int seconds = 0;

		String lockCounter = this.read(keyId + "-a001");
		String timeUntilNextRetry = this.read(keyId + "-a009", "30000");
		String timeToLockOut = this.read(keyId + "-a00a", "15000");

		if (lockCounter != null)
		{
			int timeUntilNextRetryInt = Integer.valueOf(timeUntilNextRetry);
			int timeToLockOutInt = Integer.valueOf(timeToLockOut);
			Integer lockCounterInt = Integer.valueOf(lockCounter);

			// Integer division drops any fraction of a second. With the defaults, counter 1 gives
			// 30000/1000 = 30 and counter 2 gives (30000 + 15000)/1000 = 45.
			seconds = (timeUntilNextRetryInt + (lockCounterInt-1) * timeToLockOutInt) / 1000;

		}
		return seconds;
	}

	@Override
	public String getType()
	{
		return secureStorage.getType();
	}

	@Override
	public String getUnlockCount(String keyId)
	{
		try
		{
			String value = this.read(keyId + "-a003");
			if (value != null)
			{
				return value;
			}
		}
		catch (Exception e) {}
		return "0";
	}
	
	@Override
	public long isLockUntil(String keyId) throws Exception
	{
		long retVal = 0;
		
		String tmp = this.read(keyId + "-a001");
		String permitted = this.read(keyId + "-a008", "3");
		if (tmp != null)
		{
			Integer counter = Integer.valueOf(tmp);
			Integer maxLocksPermitted = Integer.valueOf(permitted);
			if (counter > maxLocksPermitted)
			{
				// Returns -1 for a permanent lock, 0 when no lock counter exists, and otherwise an
				// absolute time in milliseconds.
				retVal = -1; //Permanent lock
			}
			else 
			{
				String timeUntilNextRetry = this.read(keyId + "-a009", "30000");
				String timeToLockOut = this.read(keyId + "-a00a", "15000");
				int timeUntilNextRetryInt = Integer.valueOf(timeUntilNextRetry);
				int timeToLockOutInt = Integer.valueOf(timeToLockOut);
				
				String lockAt = this.read(keyId + "-a007");
				// Long.valueOf throws if the lock counter exists without a lock time.
				long lockAtTime = Long.valueOf(lockAt);

				// E.g. locked at time T with counter 2 and default values gives T + 30000 + 15000
				// = T + 45000.
				retVal = lockAtTime + (timeUntilNextRetryInt + (counter - 1) * timeToLockOutInt);
			}
		}

		return retVal;
	}

	@Override
	public boolean isReenrolFlagPresent(Context ctx, String userName) throws Exception
	{
		String key = userName + "-a00c";
		return SecureStorageFactory.getKeyStoreInstance(ctx, null).hasKey(key);
	}

	/**
	 * Sets the counter to 2 directly and stores the current time as the lock time.
	 */
	@Override
	public void lock(String keyId) throws Exception
	{
		String lockCount = String.valueOf(2);
		this.write(keyId + "-a001", lockCount);
		this.storeCurrentTime(keyId + "-a007");
	}

	@Override
	public String read(String tag) throws Exception
	{
		String retVal = null;

		// Cached tags are answered without touching secureStorage. Tags not in the cache are
		// cached on their first successful read if they match the pattern.
		if (cache.containsKey(tag))
		{
			retVal = cache.get(tag);
		}
		else if (secureStorage.exists(tag))
		{
			byte[] tmp = secureStorage.read(tag);
			retVal = new String(tmp);
			if (tag.matches(cacheKeyPattern))
			{
				cache.put(tag, retVal);
			}
		}

		return retVal;
	}

	@Override
	public String read(String tag, String defaultValue) throws Exception
	{
		String retVal = this.read(tag);
		if (retVal == null)
		{
			retVal = defaultValue;
		}
		return retVal;
	}
	
	@Override
	public boolean remove(String tag) throws Exception
	{
		// The cache entry is dropped first so that a later read goes back to secureStorage.
		if (this.cache.containsKey(tag))
		{
			this.cache.remove(tag);
		}
		
		return secureStorage.remove(tag);
	}
	
	@Override
	public void removeReenrolFlag(Context ctx, String userName) throws Exception
	{
		String key = userName + "-a00c";
		SecureStorageFactory.getKeyStoreInstance(ctx, null).removeKey(key);
	}

	@Override
	public void resetLock(String keyId) throws Exception
	{
		this.remove(keyId + "-a001");
		this.remove(keyId + "-a007");
	}

	@Override
	public boolean unlock(String keyId, String transactionPublicKey) throws Exception
	{
		boolean unlocked = true;

		String oldKey = this.read(keyId + "-a002");
		if (oldKey != null && transactionPublicKey.equals(oldKey))
		{
			unlocked = false;
		}

		if (unlocked)
		{
			this.incrementCounter(keyId + "-a003");
			this.write(keyId + "-a002", transactionPublicKey);
			// A successful unlock clears the lock counter and lock time, as resetLock does, so
			// getLockStatus then reports UNLOCKED.
			this.remove(keyId + "-a001");
			this.remove(keyId + "-a007");
		}

		return unlocked;
	}

	@Override
	public void updateEnrollCount(String keyId)
	{
		try
		{
			this.incrementCounter(keyId + "-a004");
		}
		catch (Exception e) {}
	}

	@Override
	public Lock updateLock(String keyId) throws Exception
	{
		// The time is stamped right after the increment, so the window is measured from this call.
		// With the defaults, a first lock is TEMPORARY for 30 s and a fourth is PERMANENT.
		this.incrementCounter(keyId + "-a001");
		this.storeCurrentTime(keyId + "-a007");

		return this.getLockStatus(keyId);
	}

	@Override
	public void updateLockParams(String keyId, String permitted, String timeUntilNextRetry, String timeToLockOut) throws Exception
	{
		// Null arguments leave the stored value as it is, so the read defaults still apply until a
		// value is written.
		if (permitted != null) this.write(keyId + "-a008", permitted);
		if (timeUntilNextRetry != null) this.write(keyId + "-a009", timeUntilNextRetry);
		if (timeToLockOut != null) this.write(keyId + "-a00a", timeToLockOut);
	}

	@Override
	public void updateSignTimeout(String keyId, String timeout) throws Exception
	{
		if (timeout != null) this.write(keyId + "-a00b", timeout);
	}

	@Override
	public void write(String tag, String value) throws Exception
	{
		// The cache is updated only after the secure write returns. If that write throws, the
		// cache keeps the old value.
		secureStorage.write(tag, value.getBytes());
		if (tag.matches(cacheKeyPattern))
		{
			cache.put(tag, value);
		}
	}

	@Override
	public void writeReenrolFlag(Context ctx, String userName) throws Exception
	{
		String key = userName + "-a00c";
		// Only the presence of this key matters: isReenrolFlagPresent checks hasKey and
		// removeReenrolFlag deletes it.
		SecureStorageFactory.getKeyStoreInstance(ctx, null).createSecretKey(key, null);
	}

	private boolean isWithinLockPeriod(String keyId, int lockCount) throws Exception
	{
		String timeUntilNextRetry = this.read(keyId + "-a009", "30000");
		String timeToLockOut = this.read(keyId + "-a00a", "15000");
		int timeUntilNextRetryInt = Integer.valueOf(timeUntilNextRetry);
		int timeToLockOutInt = Integer.valueOf(timeToLockOut);
		
		String lockAt = this.read(keyId + "-a007");
		// Throws NumberFormatException when no lock time is stored alongside the counter.
		long lockAtTime = Long.valueOf(lockAt);
		long currentTime = System.currentTimeMillis();
		
		// The window grows by timeToLockOut per extra lock. With the defaults, count 2 stays
		// locked while under 45000 ms have passed since the lock time.
		return (timeUntilNextRetryInt + (lockCount - 1) * timeToLockOutInt) > (currentTime - lockAtTime);
	}
}
