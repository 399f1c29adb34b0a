/*
 * Holds a fixed-size grid of bytes stored row by row as cells[y][x], with per-cell reads and
 * writes, filling the whole grid and a text rendering in which each cell becomes a short string.
 * Width and height are fixed at construction and the array is never replaced. A nested Builder
 * stores a set of account-style fields through chainable setters.
 */
package com.fenterex;

import com.example.nativeloader.C0892;

public final class ByteGrid {
    private final byte[][] cells;
    private final int width;
    private final int height;

    /**
     * Each setter stores one value and returns the same Builder so calls can be chained; no setter
     * validates its argument.
     */
    public static final class Builder {
        private String nickname;
        private boolean isPremium;
        private String loginKey;
        private String ticket;
        private boolean isVerified;
        private String deviceId;
        private boolean isActive;
        private String avatarUrl;
        private boolean isLocked;
        private String serverName;
        private boolean isMigrated;
        private String phone;
        private String countryCode;
        private Long lastLogin;
        private String timezone;
        private boolean isSynced;
        private Long createdAt;
        private String signature;
        private boolean isRemembered;
        private String gameName;
        private String language;
        private boolean isDeleted;
        private String source;
        private String region;
        private String email;
        private String remark;

        /**
         * With a private constructor, only code inside ByteGrid can create a Builder.
         */
        private Builder() {
        }

        public Builder setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }
        public Builder setIsPremium(boolean isPremium) {
            this.isPremium = isPremium;
            return this;
        }
        public Builder setLoginKey(String loginKey) {
            this.loginKey = loginKey;
            return this;
        }
        public Builder setTicket(String ticket) {
            this.ticket = ticket;
            return this;
        }
        public Builder setIsVerified(boolean isVerified) {
            this.isVerified = isVerified;
            return this;
        }
        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }
        public Builder setIsActive(boolean isActive) {
            this.isActive = isActive;
            return this;
        }
        public Builder setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
            return this;
        }
        public Builder setIsLocked(boolean isLocked) {
            this.isLocked = isLocked;
            return this;
        }
        public Builder setServerName(String serverName) {
            this.serverName = serverName;
            return this;
        }
        public Builder setIsMigrated(boolean isMigrated) {
            this.isMigrated = isMigrated;
            return this;
        }
        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }
        public Builder setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }
        public Builder setLastLogin(Long lastLogin) {
            this.lastLogin = lastLogin;
            return this;
        }
        public Builder setTimezone(String timezone) {
            this.timezone = timezone;
            return this;
        }
        public Builder setIsSynced(boolean isSynced) {
            this.isSynced = isSynced;
            return this;
        }
        public Builder setCreatedAt(Long createdAt) {
            this.createdAt = createdAt;
            return this;
        }
        public Builder setSignature(String signature) {
            this.signature = signature;
            return this;
        }
        public Builder setIsRemembered(boolean isRemembered) {
            this.isRemembered = isRemembered;
            return this;
        }
        public Builder setGameName(String gameName) {
            this.gameName = gameName;
            return this;
        }
        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }
        public Builder setIsDeleted(boolean isDeleted) {
            this.isDeleted = isDeleted;
            return this;
        }
        public Builder setSource(String source) {
            this.source = source;
            return this;
        }
        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }
        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }
        public Builder setRemark(String remark) {
            this.remark = remark;
            return this;
        }
    }

    /**
     * x selects the column and y the row, the reverse of the array index order; coordinates
     * outside width or height throw ArrayIndexOutOfBoundsException.
     */
    public byte getCell(int x, int y) {
        return this.cells[y][x];
    }

    /**
     * Sets all height × width cells to the value, visiting rows in the outer loop to match the
     * array layout.
     */
    public void fill(byte value) {
        for (int i = 0; i < this.height; i++) {
            for (int j = 0; j < this.width; j++) {
                this.cells[i][j] = value;
            }
        }
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    /**
     * The array has h rows of w bytes, all starting at 0; a negative w or h throws
     * NegativeArraySizeException.
     */
    public ByteGrid(int w, int h) {
        this.cells = new byte[h][w];
        this.width = w;
        this.height = h;
    }

    /**
     * The cast keeps only the low 8 bits: 255 is stored as -1 and 300 as 44, so getCell may not
     * return the int that was passed.
     */
    public void setCell(int x, int y, int value) {
        this.cells[y][x] = (byte) value;
    }

    /**
     * true is stored as 1 and false as 0, the two values that toString renders with their own
     * strings.
     */
    public void setCell(int x, int y, boolean value) {
        this.cells[y][x] = (byte) (value ? 1 : 0);
    }

    /**
     * Returns the internal array itself, so writes made through it change this grid.
     */
    public byte[][] getCells() {
        return this.cells;
    }

    @Override
    public String toString() {
        // The capacity assumes two characters per cell plus two; it is only a starting size, and
        // the builder grows if rows with newlines need more.
        StringBuilder stringBuilder = new StringBuilder((this.width * 2 * this.height) + 2);
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                // A cell of 0 and a cell of 1 each render as a string from C0892.oOoOo00Oo0Oo, and
                // any other value renders as two spaces.
                stringBuilder.append(cells[y][x] != 0 ? (cells[y][x] != 1 ? "  " : C0892.oOoOo00Oo0Oo(new byte[]{5, -126}, new byte[]{77, -37})) : C0892.oOoOo00Oo0Oo(new byte[]{72, -8}, new byte[]{56, -104}));
            }
            // Every row ends with a newline, including the last, so a grid of height 3 produces
            // three lines.
            stringBuilder.append('\n');
        }
        return stringBuilder.toString();
    }
}
