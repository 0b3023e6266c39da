/*
 * Immutable value pairing an int icon with a non-null name; equality, hashing and the text form
 * are all built from both fields.
 */
package com.galdalia.data;

public final class Category {
    public final int icon;
    public final String name;

    /**
     * A null name is rejected at once by the Kotlin null check, so name is non-null in every
     * instance.
     */
    public Category(int icon, String name) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(name, "name");
        this.icon = icon;
        this.name = name;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if ((obj instanceof Category)) {
                Category category = (Category) obj;
                if (this.icon == category.icon && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.name, (Object) category.name)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the fields as icon*31 plus the name's hash: icon 3 with name "a" gives 93 + 97
        // = 190.
        int i = this.icon * 31;
        String str = this.name;
        return i + (str != null ? str.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("Category(icon=");
        stringBuilder.append(this.icon);
        stringBuilder.append(", name=");
        stringBuilder.append(this.name);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
