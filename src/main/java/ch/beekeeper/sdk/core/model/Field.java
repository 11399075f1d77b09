/*
 * Field describes one form field stored with Realm: a key, label, type tag, visibility and flags,
 * an optional list of DropdownOption entries for the dropdown type, and the current value. Its
 * no-argument constructor fills every String field with a non-null empty string and creates an
 * empty options list. The key constructor builds on that before setting the key. Public accessors
 * delegate to the realmGet$/realmSet$ pair so a Realm proxy can redirect them.
 */
package ch.beekeeper.sdk.core.model;

import io.realm.FieldRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;

public class Field extends RealmObject implements FieldRealmProxyInterface {

    /**
     * Expected values for type; type is a plain String, and nothing here checks it against this
     * list.
     */
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_TEXTAREA = "textarea";
    public static final String TYPE_NUMBER = "number";
    public static final String TYPE_DATE = "date";
    public static final String TYPE_PHONE = "phone";
    public static final String TYPE_EMAIL = "email";
    public static final String TYPE_DROPDOWN = "dropdown";

    /**
     * Key for this field
     */
    private String key;

    /**
     * Label for this field
     */
    private String label;

    /**
     * Type of this field
     */
    private String type;

    /**
     * Whether this field is required
     */
    private boolean required;

    /**
     * Visibility of this field
     */
    private String visibility;

    /**
     * Whether this field is editable
     */
    private boolean editable;

    /**
     * Options for type dropdown
     */
    private RealmList<DropdownOption> options;


    /**
     * Custom Values
     */
    private String value;

    /**
     * The defaults avoid nulls on a fresh unmanaged Field: getLabel returns an empty string and
     * getOptions returns an empty list rather than null. required and editable stay false by the
     * boolean default.
     */
    public Field() {
        key = "";
        label = "";
        type = "";
        visibility = "";
        options = new RealmList<>();
        value = "";
    }

    /**
     * Calls this() first so the defaults are applied, then overwrites key. For example, new
     * Field("x") has key "x" and every other String field empty.
     */
    public Field(String key) {
        this();
        this.key = key;
    }

    public String getKey() {
        return realmGet$key();
    }

    public void setKey(String key) {
        realmSet$key(key);
    }

    public String getLabel() {
        return realmGet$label();
    }

    public void setLabel(String label) {
        realmSet$label(label);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public boolean isRequired() {
        return realmGet$required();
    }

    public void setRequired(boolean required) {
        realmSet$required(required);
    }

    public String getVisibility() {
        return realmGet$visibility();
    }

    public void setVisibility(String visibility) {
        realmSet$visibility(visibility);
    }

    public boolean isEditable() {
        return realmGet$editable();
    }

    public void setEditable(boolean editable) {
        realmSet$editable(editable);
    }

    /**
     * For an unmanaged Field this returns the held list itself, so adding to it changes this
     * Field's options directly rather than a copy.
     */
    public RealmList<DropdownOption> getOptions() {
        return realmGet$options();
    }

    /**
     * Replaces the list reference; passing null undoes the empty-list default set by the
     * constructor.
     */
    public void setOptions(RealmList<DropdownOption> options) {
        realmSet$options(options);
    }

    public String getValue() {
        return realmGet$value();
    }

    public void setValue(String value) {
        realmSet$value(value);
    }

    @Override
    public boolean realmGet$editable() {
        return editable;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$label() {
        return label;
    }

    /**
     * Declared with the raw RealmList type; getOptions hands it to callers as
     * RealmList<DropdownOption> through an unchecked conversion.
     */
    @Override
    public RealmList realmGet$options() {
        return options;
    }

    @Override
    public boolean realmGet$required() {
        return required;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$value() {
        return value;
    }

    @Override
    public String realmGet$visibility() {
        return visibility;
    }

    @Override
    public void realmSet$editable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$label(String label) {
        this.label = label;
    }

    @Override
    public void realmSet$options(RealmList options) {
        this.options = options;
    }

    @Override
    public void realmSet$required(boolean required) {
        this.required = required;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$value(String value) {
        this.value = value;
    }

    @Override
    public void realmSet$visibility(String visibility) {
        this.visibility = visibility;
    }

}
