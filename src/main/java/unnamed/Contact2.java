/*
 * Contact record mapped to and from table rows and outgoing query requests. resolveIndices must
 * run first: it looks up each field's column position among a Request's parameters and keeps the
 * positions in static fields shared by all instances, with -1 for any column not found. The row
 * constructor then reads one row of a RecordStore2 through those positions, turning missing
 * columns and empty strings into null. isSameAs compares contents, while toContactRecord and
 * toCompanyRecord build QueryRequests and return null when prepare fails.
 */
package unnamed;

public final class Contact2 {
  public String id;
  public String name;
  public String jobTitle;
  public String note;
  public String webpage;
  public String phone;
  public String mobile;
  public String fax;
  public String email;
  public String street;
  public String zipcode;
  public String city;
  public String state;
  public String country;
  public String companyId;
  public String companyName;
  
  /**
   * Parameter names, shared by the column lookup and the outgoing request fields.
   */
  private static String idKey = "id";
  private static String nameKey = "name";
  private static String jobTitleKey = "jobtitle";
  private static String noteKey = "note";
  private static String webpageKey = "webpage";
  private static String mobileKey = "mobile";
  private static String phoneKey = "phone";
  private static String faxKey = "fax";
  private static String emailKey = "email";
  private static String streetKey = "street";
  private static String cityKey = "city";
  private static String zipcodeKey = "zipcode";
  private static String countryKey = "country";
  private static String stateKey = "state";
  private static String companyIdKey = "companyid";
  
  /**
   * Column positions filled by resolveIndices; until it runs they all hold 0, so the row
   * constructor would read column 0 for every field.
   */
  private static int idIndex;
  public static int nameIndex;
  private static int jobTitleIndex;
  private static int noteIndex;
  private static int webpageIndex;
  private static int emailIndex;
  private static int mobileIndex;
  private static int phoneIndex;
  private static int faxIndex;
  private static int streetIndex;
  private static int cityIndex;
  private static int zipcodeIndex;
  private static int stateIndex;
  private static int countryIndex;
  private static int companyIdIndex;
  
  public static void resolveIndices(Request request) {
    idIndex = findIndex(request, idKey);
    nameIndex = findIndex(request, nameKey);
    jobTitleIndex = findIndex(request, jobTitleKey);    
    noteIndex = findIndex(request, noteKey);  
    webpageIndex = findIndex(request, webpageKey);
    mobileIndex = findIndex(request, mobileKey);
    phoneIndex = findIndex(request, phoneKey);
    faxIndex = findIndex(request, faxKey);
    emailIndex = findIndex(request, emailKey);
    streetIndex = findIndex(request, streetKey);
    cityIndex = findIndex(request, cityKey);
    zipcodeIndex = findIndex(request, zipcodeKey);
    stateIndex = findIndex(request, stateKey);
    countryIndex = findIndex(request, countryKey);
    companyIdIndex = findIndex(request, companyIdKey);
  }
  
  public Contact2() {
    // Needed to allow us to create empty instances
  }
  
  /**
   * Row constructor; companyName is not read from the row and stays null.
   */
  public Contact2(RecordStore2 contacts, int rowIndex) {
    id = readField(contacts, rowIndex, idIndex);
    name = readField(contacts, rowIndex, nameIndex);
    jobTitle = readField(contacts, rowIndex, jobTitleIndex);
    note = readField(contacts, rowIndex, noteIndex);
    webpage = readField(contacts, rowIndex, webpageIndex);
    mobile = readField(contacts, rowIndex, mobileIndex);
    phone = readField(contacts, rowIndex, phoneIndex);
    fax = readField(contacts, rowIndex, faxIndex);
    email = readField(contacts, rowIndex, emailIndex); 
    street = readField(contacts, rowIndex, streetIndex);  
    city = readField(contacts, rowIndex, cityIndex);
    zipcode = readField(contacts, rowIndex, zipcodeIndex);
    state = readField(contacts, rowIndex, stateIndex);
    country = readField(contacts, rowIndex, countryIndex);
    companyId = readField(contacts, rowIndex, companyIdIndex);
  }
  
  /**
   * Compares every field except id and companyName, with two nulls counting as equal, and stops at
   * the first difference; other must not be null.
   */
  public final boolean isSameAs(Contact2 other) {
    if (!equalStrings(name, other.name))
      return false;
    if (!equalStrings(jobTitle, other.jobTitle))
      return false;
    if (!equalStrings(note, other.note))
      return false;
    if (!equalStrings(webpage, other.webpage))
      return false;
    if (!equalStrings(mobile, other.mobile))
      return false;
    if (!equalStrings(phone, other.phone))
      return false;
    if (!equalStrings(fax, other.fax))
      return false; 
    if (!equalStrings(email, other.email))
      return false;
    if (!equalStrings(street, other.street))
      return false; 
    if (!equalStrings(city, other.city))
      return false; 
    if (!equalStrings(zipcode, other.zipcode))
      return false;    
    if (!equalStrings(state, other.state))
      return false;
    if (!equalStrings(country, other.country))
      return false;
    if (!equalStrings(companyId, other.companyId))
      return false;
    return true;
  }  
  
  /**
   * Null equals only null; otherwise String.equals decides, so an empty string and null differ
   * here.
   */
  private static boolean equalStrings(String s1, String s2) {
    if (s1 == null) {
      if (s2 == null)
        return true;
      else
        return false;
    }
    return s1.equals(s2);
  }
  
  public final QueryRequest toContactRecord(Page page, String operation) {
    QueryRequest request = new QueryRequest();
    request.operation = operation;
    request.source = "contacts";
    
    // Each field is written under the same key that resolveIndices used to find its column;
    // companyId is only added in the branch below.
    request.replaceInSource(idKey, id);
    request.replaceInSource(nameKey, name);
    request.replaceInSource(jobTitleKey, jobTitle);
    request.replaceInSource(noteKey, note);
    request.replaceInSource(webpageKey, webpage);
    request.replaceInSource(mobileKey, mobile);
    request.replaceInSource(phoneKey, phone);
    request.replaceInSource(faxKey, fax);
    request.replaceInSource(emailKey, email);
    request.replaceInSource(streetKey, street);
    request.replaceInSource(cityKey, city);
    request.replaceInSource(zipcodeKey, zipcode);
    request.replaceInSource(stateKey, state);
    request.replaceInSource(countryKey, country);
    
    // In the context of unybiz, we need to pass in a couple values
    if ("unybiz.contacts".equals(page.name)) {
      request.replaceInSource("owner", Settings.getInstance().getUserName());
      request.replaceInSource(companyIdKey, companyId);
    }
    
    // The result of prepare against the page decides the outcome, and null means it failed, so
    // callers must check for it.
    if (request.prepare(page))
      return request;
    
    return null;
  }
  
  public final QueryRequest toCompanyRecord(Page page, String operation) {
    QueryRequest request = new QueryRequest();
    request.operation = operation;
    request.source = "companies";

    // Only the company name is sent, under the same name key that contacts use.
    request.replaceInSource(nameKey, companyName);    
    
    // In the context of unybiz, the owner is passed in as well
    if ("unybiz.contacts".equals(page.name))
      request.replaceInSource("owner", Settings.getInstance().getUserName());
    
    if (request.prepare(page))
      return request;
    
    return null;
  }
  
  
  /**
   * Maps a missing parameter to -1, the value readField treats as no column.
   */
  private static int findIndex(Request request, String paramName) {
    ColumnInfo info = request.findParam(paramName);
    if (info != null)
      return info.index;
    return -1;
  }
  
  /**
   * Returns the cell in string form; a null cell, an empty string or colIndex -1 all give null,
   * e.g. a blank fax cell leaves fax null.
   */
  private static String readField(RecordStore2 contacts, int rowIndex, int colIndex) {
    if (colIndex == -1)
      return null;
    
    Object obj = contacts.getAt(rowIndex, colIndex);
    String value = (obj == null) ? null : obj.toString();
    if (value != null && value.length() == 0)
      return null;
    return value;
  }
}
