/*
 * An immutable owner record whose nested Builder checks required properties in build. accountName,
 * isUnicornUser and ageRange must be non-null, and their setters reject null at once. The three
 * booleans count as set only after their setter has run, which the set$0 bits track. All other
 * strings may be null. equals and hashCode use the same fields in the same order, so equal owners
 * hash alike.
 */
package com.google.android.libraries.onegoogle.owners;

final class AutoValue_GoogleOwner extends GoogleOwner {

	private final String accountName;

	private final boolean isMetadataAvailable;

	private final String displayName;

	private final String givenName;

	private final String familyName;

	private final String obfuscatedGaiaId;

	private final boolean isG1User;

	private final boolean isDasherUser;

	private final GoogleOwner.TriState isUnicornUser;

	private final String avatarUrl;

	private final String defaultAvatarUrl;

	private final GoogleOwner.AgeRange ageRange;

	/**
	 * Private, so only this class and its Builder can call it; build passes values only after its
	 * checks pass, which guarantees non-null accountName, isUnicornUser and ageRange.
	 */
	private AutoValue_GoogleOwner(String accountName, boolean isMetadataAvailable, String displayName, String givenName, String familyName, String obfuscatedGaiaId, boolean isG1User, boolean isDasherUser, GoogleOwner.TriState isUnicornUser, String avatarUrl, String defaultAvatarUrl, GoogleOwner.AgeRange ageRange) {
		this.accountName = accountName;
		this.isMetadataAvailable = isMetadataAvailable;
		this.displayName = displayName;
		this.givenName = givenName;
		this.familyName = familyName;
		this.obfuscatedGaiaId = obfuscatedGaiaId;
		this.isG1User = isG1User;
		this.isDasherUser = isDasherUser;
		this.isUnicornUser = isUnicornUser;
		this.avatarUrl = avatarUrl;
		this.defaultAvatarUrl = defaultAvatarUrl;
		this.ageRange = ageRange;
	}

	public String accountName() {
		return this.accountName;
	}

	public boolean isMetadataAvailable() {
		return this.isMetadataAvailable;
	}

	public String displayName() {
		return this.displayName;
	}

	public String givenName() {
		return this.givenName;
	}

	public String familyName() {
		return this.familyName;
	}

	public String obfuscatedGaiaId() {
		return this.obfuscatedGaiaId;
	}

	public boolean isG1User() {
		return this.isG1User;
	}

	public boolean isDasherUser() {
		return this.isDasherUser;
	}

	public GoogleOwner.TriState isUnicornUser() {
		return this.isUnicornUser;
	}

	public String avatarUrl() {
		return this.avatarUrl;
	}

	public String defaultAvatarUrl() {
		return this.defaultAvatarUrl;
	}

	public GoogleOwner.AgeRange ageRange() {
		return this.ageRange;
	}

	public String toString() {
		return new StringBuilder("GoogleOwner{accountName=").append(this.accountName).append(", isMetadataAvailable=").append(this.isMetadataAvailable).append(", displayName=").append(this.displayName).append(", givenName=").append(this.givenName).append(", familyName=").append(this.familyName).append(", obfuscatedGaiaId=").append(this.obfuscatedGaiaId).append(", isG1User=").append(this.isG1User).append(", isDasherUser=").append(this.isDasherUser).append(", isUnicornUser=").append(this.isUnicornUser).append(", avatarUrl=").append(this.avatarUrl).append(", defaultAvatarUrl=").append(this.defaultAvatarUrl).append(", ageRange=").append(this.ageRange).append("}").toString();
	}

	/**
	 * Accepts any GoogleOwner, not only this class, and reads the other side through its
	 * accessors. accountName, isUnicornUser and ageRange are compared with equals directly because
	 * the builder never lets them be null. The nullable strings compare equal when both sides are
	 * null.
	 */
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof GoogleOwner)) {
			return false;
		}
		GoogleOwner that = (GoogleOwner) o;
		return this.accountName.equals(that.accountName())
				&& this.isMetadataAvailable == that.isMetadataAvailable()
				&& (this.displayName == null ? that.displayName() == null : this.displayName.equals(that.displayName()))
				&& (this.givenName == null ? that.givenName() == null : this.givenName.equals(that.givenName()))
				&& (this.familyName == null ? that.familyName() == null : this.familyName.equals(that.familyName()))
				&& (this.obfuscatedGaiaId == null ? that.obfuscatedGaiaId() == null : this.obfuscatedGaiaId.equals(that.obfuscatedGaiaId()))
				&& this.isG1User == that.isG1User()
				&& this.isDasherUser == that.isDasherUser()
				&& this.isUnicornUser.equals(that.isUnicornUser())
				&& (this.avatarUrl == null ? that.avatarUrl() == null : this.avatarUrl.equals(that.avatarUrl()))
				&& (this.defaultAvatarUrl == null ? that.defaultAvatarUrl() == null : this.defaultAvatarUrl.equals(that.defaultAvatarUrl()))
				&& this.ageRange.equals(that.ageRange());
	}

	/**
	 * Each field is folded in as h = (h * 1000003) ^ fieldHash. Null strings count as 0, and
	 * booleans as 1231 or 1237, the values Boolean.hashCode uses. For accountName "a" (hash 97),
	 * the first step gives 97 ^ 1000003 = 999970. That is then multiplied by 1000003, and int
	 * overflow wraps silently.
	 */
	public int hashCode() {
		int h = this.accountName.hashCode();
		int h2 = ((h ^ 1000003) * 1000003) ^ (this.isMetadataAvailable ? 1231 : 1237);
		if (this.displayName == null) {
			h = 0;
		} else h = this.displayName.hashCode();
		int h3 = (h2 * 1000003) ^ h;
		if (this.givenName == null) {
			h = 0;
		} else h = this.givenName.hashCode();
		h3 = (h3 * 1000003) ^ h;
		if (this.familyName == null) {
			h = 0;
		} else h = this.familyName.hashCode();
		h3 = (h3 * 1000003) ^ h;
		if (this.obfuscatedGaiaId == null) {
			h = 0;
		} else h = this.obfuscatedGaiaId.hashCode();
		h3 = (((h3 * 1000003) ^ h) * 1000003) ^ (this.isG1User ? 1231 : 1237);
		if (this.isDasherUser) {
			h = 1231;
		} else h = 1237;
		// This step multiplies by 1000003 ahead of the isUnicornUser mix on the next line, which
		// keeps the same pattern as the other fields.
		h3 = ((h3 * 1000003) ^ h) * 1000003;
		h3 = h3 ^ this.isUnicornUser.hashCode();
		if (this.avatarUrl == null) {
			h = 0;
		} else h = this.avatarUrl.hashCode();
		h3 = (h3 * 1000003) ^ h;
		if (this.defaultAvatarUrl == null) {
			h = 0;
		} else h = this.defaultAvatarUrl.hashCode();
		h3 = (h3 * 1000003) ^ h;
		return (h3 * 1000003) ^ this.ageRange.hashCode();
	}

	/**
	 * Object properties use null to mean unset. set$0 marks the booleans: bit 1 for
	 * isMetadataAvailable, bit 2 for isG1User and bit 4 for isDasherUser, so all three set gives
	 * 7. build does not reset state, so one builder can build several owners.
	 */
	static final class Builder extends GoogleOwner.Builder {

		private String accountName;

		private boolean isMetadataAvailable;

		private String displayName;

		private String givenName;

		private String familyName;

		private String obfuscatedGaiaId;

		private boolean isG1User;

		private boolean isDasherUser;

		private GoogleOwner.TriState isUnicornUser;

		private String avatarUrl;

		private String defaultAvatarUrl;

		private GoogleOwner.AgeRange ageRange;

		private byte set$0;

		/**
		 * Null is rejected at once, not at build time, so the "Missing required properties" path
		 * only reports an accountName that was never set.
		 */
		public GoogleOwner.Builder setAccountName(String accountName) {
			if (accountName == null) {
				throw new NullPointerException("Null accountName");
			}
			this.accountName = accountName;
			return this;
		}

		public GoogleOwner.Builder setIsMetadataAvailable(boolean isMetadataAvailable) {
			this.isMetadataAvailable = isMetadataAvailable;
			this.set$0 = (byte) (this.set$0 | 1);
			return this;
		}

		/**
		 * Nullable properties take null, which also clears an earlier value; build never requires
		 * them.
		 */
		public GoogleOwner.Builder setDisplayName(String displayName) {
			this.displayName = displayName;
			return this;
		}

		public GoogleOwner.Builder setGivenName(String givenName) {
			this.givenName = givenName;
			return this;
		}

		public GoogleOwner.Builder setFamilyName(String familyName) {
			this.familyName = familyName;
			return this;
		}

		public GoogleOwner.Builder setObfuscatedGaiaId(String obfuscatedGaiaId) {
			this.obfuscatedGaiaId = obfuscatedGaiaId;
			return this;
		}

		public GoogleOwner.Builder setIsG1User(boolean isG1User) {
			this.isG1User = isG1User;
			this.set$0 = (byte) (this.set$0 | 2);
			return this;
		}

		public GoogleOwner.Builder setIsDasherUser(boolean isDasherUser) {
			this.isDasherUser = isDasherUser;
			this.set$0 = (byte) (this.set$0 | 4);
			return this;
		}

		public GoogleOwner.Builder setIsUnicornUser(GoogleOwner.TriState isUnicornUser) {
			if (isUnicornUser == null) {
				throw new NullPointerException("Null isUnicornUser");
			}
			this.isUnicornUser = isUnicornUser;
			return this;
		}

		public GoogleOwner.Builder setAvatarUrl(String avatarUrl) {
			this.avatarUrl = avatarUrl;
			return this;
		}

		public GoogleOwner.Builder setDefaultAvatarUrl(String defaultAvatarUrl) {
			this.defaultAvatarUrl = defaultAvatarUrl;
			return this;
		}

		public GoogleOwner.Builder setAgeRange(GoogleOwner.AgeRange ageRange) {
			if (ageRange == null) {
				throw new NullPointerException("Null ageRange");
			}
			this.ageRange = ageRange;
			return this;
		}

		public GoogleOwner build() {
			// The non-short-circuit & evaluates every check. If only isG1User and isDasherUser
			// were set, set$0 is 6 and build fails, so the message below lists isMetadataAvailable
			// and every unset required object.
			if (((this.set$0 == 7) & (this.accountName != null) & (this.isUnicornUser != null)) & (this.ageRange != null)) {
				return new AutoValue_GoogleOwner(this.accountName, this.isMetadataAvailable, this.displayName, this.givenName, this.familyName, this.obfuscatedGaiaId, this.isG1User, this.isDasherUser, this.isUnicornUser, this.avatarUrl, this.defaultAvatarUrl, this.ageRange);
			}
			// Each missing name is added with a leading space, giving messages such as "Missing
			// required properties: accountName ageRange".
			StringBuilder sb = new StringBuilder();
			if (this.accountName == null) {
				sb.append(" accountName");
			}
			if ((this.set$0 & 1) == 0) {
				sb.append(" isMetadataAvailable");
			}
			if ((this.set$0 & 2) == 0) {
				sb.append(" isG1User");
			}
			if ((this.set$0 & 4) == 0) {
				sb.append(" isDasherUser");
			}
			if (this.isUnicornUser == null) {
				sb.append(" isUnicornUser");
			}
			if (this.ageRange == null) {
				sb.append(" ageRange");
			}
			throw new IllegalStateException(new StringBuilder("Missing required properties:").append(sb).toString());
		}
	}
}
