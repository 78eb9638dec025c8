package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.index.StoreFieldForm;
import com.hihonor.smartsearch.dev.index.StringFieldForm;
import com.hihonor.smartsearch.dev.index.TextFieldForm;
import com.hihonor.smartsearch.dev.util.json.GsonEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact Item
 */
public final class ContactItem extends CommonSchema<ContactItem> {
    /**
     * The displayed contact name
     */
    public static final String DISPLAY_NAME = "dispaly_name";

    /**
     * The unique identification of the contact
     */
    public static final String CONTACT_ID = "contact_id";

    /**
     * Contact's first name, middle name, last name
     */
    public static final String NAME = "name";

    /**
     * A list of contact's phone numbers
     */
    public static final String PHONE = "phone";

    /**
     * The type of the phone number
     */
    public static final String PHONE_TYPE = "phone_type";

    /**
     * A list of contact's email addresses
     */
    public static final String EMAIL = "email";

    /**
     * A list of contact's IM addresses
     */
    public static final String IMS = "ims";

    /**
     * A list of contact's home address
     */
    public static final String ADDRESS = "address";

    /**
     * The nick name
     */
    public static final String NICKNAME = "nickname";

    /**
     * A list of contact's websites
     */
    public static final String WEBSITE = "website";

    /**
     * The company where the contact is working
     */
    public static final String COMPANY = "company";

    /**
     * The contact's position in company
     */
    public static final String POSITION = "position";

    /**
     * The general note information of the contact
     */
    public static final String NOTE = "note";


    /**
     * Serialized form is tied to this fixed version; a change makes previously serialized
     * instances unreadable.
     */
    private static final long serialVersionUID = 0L;

    static {
        // Register the JSON type adapter for this class
        GsonEx.registerTypeAdapter(ContactItem.class, IndexData.D_SERIALIZER);
    }

    /**
     * Get the contact's index schemas.
     *
     * @return Contact index schemas
     */
    public static List<IndexForm> getContactSchema() {
        // Field weights decide ranking between fields: name uses 6.0, nickname 5.0 and the long
        // text fields 1.0. A query that hits both a name and a note therefore ranks the name match
        // higher.
        List<IndexForm> schemas = new ArrayList<>();
        // The name is analysed with normalAnalyzer, not sortable, and weighted highest of all
        // contact fields.
        schemas.add(CommonItem.setShortTextIndexForm(NAME, "normalAnalyzer", true, IndexForm.Sort.NO, 6.0f, false));
        // Phone numbers use the dedicated number form below, not the general text analyzer.
        schemas.add(setPhoneNumberForm(PHONE, IndexForm.Sort.NO));
        // Emails are matched as raw strings with a contains query, so a fragment such as a domain
        // part can find the address without any tokenising.
        schemas.add(new StringFieldForm(EMAIL, IndexForm.Store.YES, IndexForm.Search.YES,
                IndexForm.IndexSupport.supportNone(), IndexForm.Sort.NO, builder -> builder.contains(t -> t.field(EMAIL))));
        schemas.add(CommonItem.setLongTextIndexForm(ADDRESS, "normalAnalyzer", 1.0F));
        schemas.add(CommonItem.setLongTextIndexForm(NOTE, "normalAnalyzer", 1.0F));
        schemas.add(CommonItem.setLongTextIndexForm(COMPANY, "normalAnalyzer", 1.0F));
        schemas.add(CommonItem.setLongTextIndexForm(POSITION, "normalAnalyzer", 1.0F));
        // The nickname is weighted 5.0, just under the name, so a nickname hit ranks below an
        // equal name hit.
        schemas.add(CommonItem.setShortTextIndexForm(NICKNAME, "normalAnalyzer", true,
                IndexForm.Sort.NO, 5.0f, false));
        // IM addresses use the same contains matching on the raw string as emails.
        schemas.add(new StringFieldForm(IMS, IndexForm.Store.YES, IndexForm.Search.YES,
                IndexForm.IndexSupport.supportNone(), IndexForm.Sort.NO, builder -> builder.contains(t -> t.field(IMS))));
        // Websites use contains matching too, so a partial host name finds the entry.
        schemas.add(new StringFieldForm(WEBSITE, IndexForm.Store.YES, IndexForm.Search.YES,
                IndexForm.IndexSupport.supportNone(), IndexForm.Sort.NO, builder -> builder.contains(t -> t.field(WEBSITE))));
        // The phone type is store-only. Its array is expected to line up with the phone array when
        // read back, but it is never searched.
        schemas.add(new StoreFieldForm(PHONE_TYPE));
        // The display name is store-only: it is returned for showing but never matched. Searching
        // goes through NAME and NICKNAME instead.
        schemas.add(new StoreFieldForm(DISPLAY_NAME));
        // The contact ID is an exact, non-searchable identifier used to map a hit back to its
        // contact.
        schemas.add(new StringFieldForm(CONTACT_ID, IndexForm.Store.YES, IndexForm.Search.NO));
        schemas.addAll(CommonItem.getCommonSchema());
        return schemas;
    }

    /**
     * Get the index field of the phone number.
     *
     * @param fieldName Name of field
     * @param sort      Sort type
     * @return Index field form
     */
    public static TextFieldForm setPhoneNumberForm(String fieldName, IndexForm.Sort sort) {
        // Digits go through numberAnalyzer at both index and query time, and homonym, synonym and
        // phonetic expansion are all off. A phrase match with slop 0 makes query tokens match only
        // as a consecutive, in-order run, so a number such as 5551234 is not matched by reordered
        // pieces of it.
        return new TextFieldForm(fieldName, IndexForm.Store.YES, IndexForm.Search.YES, sort, "numberAnalyzer",
                IndexForm.IndexSupport.support(IndexForm.Homonym.NO, IndexForm.Synonym.NO, IndexForm.Phonetic.NO,
                        IndexForm.PhoneticFirstLetter.NO, IndexForm.Pretreatment.NO),
                builder -> builder.matchPhrase(b -> b.slop(0).field(fieldName).analyzer("numberAnalyzer")));
    }

    /**
     * Return the instance object.
     *
     * @return Instance object
     */
    @Override
    public ContactItem self() {
        return this;
    }

    /**
     * Constructor
     */
    public ContactItem() {
    }

    /**
     * Constructor
     *
     * @param data Source entity
     */
    public ContactItem(IndexData data) {
        super(data);
    }

    /**
     * Get the displayed contact name.
     *
     * @return Displayed contact name
     */
    public String getDisplayName() {
        return super.getAsString(DISPLAY_NAME);
    }

    /**
     * Get the unique identification of the contact.
     *
     * @return Unique identification of the contact
     */
    public String getContactId() {
        return super.getAsString(CONTACT_ID);
    }

    /**
     * Get the contact's first name, middle name, last name.
     *
     * @return Contact's first name, middle name, last name
     */
    public String getName() {
        return super.getAsString(NAME);
    }

    /**
     * Get a list of contact's phone numbers.
     *
     * @return A list of contact's phone numbers
     */
    public String[] getPhone() {
        // Multi-valued field: every phone set through setPhone comes back as one array.
        return super.getStrings(PHONE);
    }

    /**
     * Get the type of the phone number
     *
     * @return Type of the phone number
     */
    public String[] getPhoneType() {
        return super.getStrings(PHONE_TYPE);
    }

    /**
     * Get a list of contact's email addresses.
     *
     * @return A list of contact's email addresses
     */
    public String[] getEmail() {
        return super.getStrings(EMAIL);
    }

    /**
     * Get a list of contact's IM addresses.
     *
     * @return A list of contact's IM addresses
     */
    public String[] getIms() {
        return super.getStrings(IMS);
    }

    /**
     * Get a list of contact's home address.
     *
     * @return A list of contact's home address
     */
    public String[] getAddress() {
        return super.getStrings(ADDRESS);
    }

    /**
     * Get the nick name.
     *
     * @return Nick name
     */
    public String[] getNickName() {
        return super.getStrings(NICKNAME);
    }

    /**
     * Get a list of contact's websites.
     *
     * @return A list of contact's websites
     */
    public String[] getWebsite() {
        return super.getStrings(WEBSITE);
    }

    /**
     * Get the company where the contact is working.
     *
     * @return Company where the contact is working
     */
    public String getCompany() {
        return super.getAsString(COMPANY);
    }

    /**
     * Get the contact's position in company.
     *
     * @return Contact's position in company
     */
    public String getPosition() {
        return super.getAsString(POSITION);
    }

    /**
     * Get general note information of the contact.
     *
     * @return General note information of the contact
     */
    public String getNote() {
        return super.getAsString(NOTE);
    }

    /**
     * Set the displayed contact name.
     *
     * @param displayName Displayed contact name
     * @return Instance object
     */
    public ContactItem setDisplayName(String displayName) {
        super.put(DISPLAY_NAME, displayName);
        return this;
    }

    /**
     * Set the unique identification of the contact.
     *
     * @param contactId Unique identification of the contact
     * @return Instance object
     */
    public ContactItem setContactId(String contactId) {
        super.put(CONTACT_ID, contactId);
        return this;
    }

    /**
     * Set the contact's first name, middle name, last name.
     *
     * @param name Contact's first name, middle name, last name
     * @return Instance object
     */
    public ContactItem setName(String name) {
        super.put(NAME, name);
        return this;
    }

    /**
     * Set a list of contact's phone numbers.
     *
     * @param phone A list of contact's phone numbers
     * @return Instance object
     */
    public ContactItem setPhone(String[] phone) {
        // Replaces the whole phone list; the array is not merged with earlier values.
        super.put(PHONE, phone);
        return this;
    }

    /**
     * Set the type of the phone number
     *
     * @param phoneType Type of the phone number
     * @return Instance object
     */
    public ContactItem setPhoneType(String[] phoneType) {
        // Phone types are a parallel array. Keep the same length and order as the phones, or types
        // attach to the wrong numbers.
        super.put(PHONE_TYPE, phoneType);
        return this;
    }

    /**
     * Set a list of contact's email addresses.
     *
     * @param email A list of contact's email addresses
     * @return Instance object
     */
    public ContactItem setEmail(String[] email) {
        super.put(EMAIL, email);
        return this;
    }

    /**
     * Set a list of contact's IM addresses.
     *
     * @param ims A list of contact's IM addresses
     * @return Instance object
     */
    public ContactItem setIms(String[] ims) {
        super.put(IMS, ims);
        return this;
    }

    /**
     * Set a list of contact's home address.
     *
     * @param address A list of contact's home address
     * @return Instance object
     */
    public ContactItem setAddress(String[] address) {
        super.put(ADDRESS, address);
        return this;
    }

    /**
     * Set the nick name.
     *
     * @param nickName Nick name
     * @return Instance object
     */
    public ContactItem setNickName(String[] nickName) {
        super.put(NICKNAME, nickName);
        return this;
    }

    /**
     * Set a list of contact's websites.
     *
     * @param website A list of contact's websites
     * @return Instance object
     */
    public ContactItem setWebsite(String[] website) {
        super.put(WEBSITE, website);
        return this;
    }

    /**
     * Set the company where the contact is working.
     *
     * @param company Company where the contact is working
     * @return Instance object
     */
    public ContactItem setCompany(String company) {
        super.put(COMPANY, company);
        return this;
    }

    /**
     * Set the contact's position in company.
     *
     * @param position Contact's position in company.
     * @return Instance object
     */
    public ContactItem setPosition(String position) {
        super.put(POSITION, position);
        return this;
    }

    /**
     * Set general note information of the contact.
     *
     * @param note General note information of the contact
     * @return Instance object
     */
    public ContactItem setNote(String note) {
        super.put(NOTE, note);
        return this;
    }
}
