/*
 * Holds one place record: it is built from server JSON, passed between Android components through
 * a Parcel, and can produce a map pin bitmap. The JSON constructor reads flat fields through the
 * Params helpers, then parses the nested address, the first category, the logo, the images, the
 * promotions and seven work-time entries. The Parcel constructor must read fields in exactly the
 * order writeToParcel writes them. getMapPin picks an icon by category from the shared StaticData
 * caches and scales it to a fixed density-independent size.
 */
package com.sydarel.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.sydarel.R;
import com.sydarel.utils.Params;
import com.sydarel.utils.StaticData;
import com.sydarel.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaceItem implements Parcelable {
	/**
	 * Android needs this static creator to rebuild instances; it delegates to the Parcel
	 * constructor and sizes arrays for typed parcel reads.
	 */
	public static final Creator<?> CREATOR = new Creator<PlaceItem>() {
		@Override
		public PlaceItem createFromParcel(Parcel in) {
			return new PlaceItem(in);
		}

		@Override
		public PlaceItem[] newArray(int size) {
			return new PlaceItem[size];
		}
	};
	public static final String KEY = "place";

	private int id;
	private int localId;
	/**
	 * -1 is the "no parent" marker that hasParent tests; the JSON constructor always overwrites it
	 * with whatever Params.getInt returns for parent_id.
	 */
	private int parentId = -1;
	/**
	 * Stays -1 unless the JSON has a non-empty categories array; hasCategory and getMapPin depend
	 * on this marker.
	 */
	private int categoryId = -1;
	private String familyPath;
	private String name;
	private double latitude;
	private double longitude;
	private String description;
	private String email;
	private int approved;
	private String phone;
	private String mobilePhone;
	private double distance;
	private String fax;
	private String coverImage;
	private String createAt;
	private String updatedAt;
	private String deletedAt;
	private String facebook;
	private String website;
	private String unicreditPromotion;
	private String unicreditPromotionInfo;
	private boolean isMall;
	private boolean followed;
	private boolean showWorkTime;
	private AddressItem address;
	/**
	 * The three lists start empty so the JSON constructor can append to them and the has* checks
	 * can call size() on a freshly built item.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	private ArrayList<PromotionItem> promotions = new ArrayList<PromotionItem>();
	private ArrayList<WorkTimeItem> workTimes = new ArrayList<WorkTimeItem>();

	/**
	 * Comes from has_promotion and is kept apart from the promotions list, so withPromotion() can
	 * be true while hasPromotions() is false, or the other way round.
	 */
	private boolean withPromotions;

	/**
	 * Maps day index 0 (Monday) through 6 (Sunday) to the JSON key of that day's hours; being an
	 * instance initializer, it is filled before any constructor body runs, which the JSON
	 * constructor's day loop relies on.
	 */
	public HashMap<Integer, String> WORK_TIME = new HashMap<Integer, String>() {
		{
			put(0, "work_time_monday");
			put(1, "work_time_tuesday");
			put(2, "work_time_wednesday");
			put(3, "work_time_thursday");
			put(4, "work_time_friday");
			put(5, "work_time_saturday");
			put(6, "work_time_sunday");
		}
	};

	public PlaceItem() {
	}

	/**
	 * Reads must match writeToParcel one for one; note that distance comes after fax here, not in
	 * field declaration order, and adding a field means inserting it at the same position in both
	 * methods.
	 */
	public PlaceItem(Parcel in) {
		id = in.readInt();
		localId = in.readInt();
		parentId = in.readInt();
		categoryId = in.readInt();
		familyPath = in.readString();
		name = in.readString();
		latitude = in.readDouble();
		longitude = in.readDouble();
		description = in.readString();
		email = in.readString();
		approved = in.readInt();
		phone = in.readString();
		mobilePhone = in.readString();
		fax = in.readString();
		distance = in.readDouble();
		coverImage = in.readString();
		createAt = in.readString();
		updatedAt = in.readString();
		deletedAt = in.readString();
		facebook = in.readString();
		website = in.readString();
		unicreditPromotion = in.readString();
		unicreditPromotionInfo = in.readString();
		// Booleans travel as single bytes, where any non-zero byte reads back as true.
		isMall = in.readByte() != 0;
		followed = in.readByte() != 0;
		showWorkTime = in.readByte() != 0;
		withPromotions = in.readByte() != 0;
		// Nested objects and lists come last and need class loaders so their element types can be
		// recreated.
		address = in.readParcelable(AddressItem.class.getClassLoader());
		images = in.readArrayList(String.class.getClassLoader());
		promotions = in.readArrayList(PromotionItem.class.getClassLoader());
		workTimes = in.readArrayList(WorkTimeItem.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is the wire format that the Parcel constructor reads back, so any reordering
		// here must be mirrored there.
		dest.writeInt(id);
		dest.writeInt(localId);
		dest.writeInt(parentId);
		dest.writeInt(categoryId);
		dest.writeString(familyPath);
		dest.writeString(name);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeString(description);
		dest.writeString(email);
		dest.writeInt(approved);
		dest.writeString(phone);
		dest.writeString(mobilePhone);
		dest.writeString(fax);
		dest.writeDouble(distance);
		dest.writeString(coverImage);
		dest.writeString(createAt);
		dest.writeString(updatedAt);
		dest.writeString(deletedAt);
		dest.writeString(facebook);
		dest.writeString(website);
		dest.writeString(unicreditPromotion);
		dest.writeString(unicreditPromotionInfo);
		dest.writeByte((byte) (isMall ? 1 : 0));
		dest.writeByte((byte) (followed ? 1 : 0));
		dest.writeByte((byte) (showWorkTime ? 1 : 0));
		dest.writeByte((byte) (withPromotions ? 1 : 0));
		dest.writeParcelable(address, flags);
		dest.writeList(images);
		dest.writeList(promotions);
		dest.writeList(workTimes);
	}

	public PlaceItem(JSONObject param) {
		// followed is read from the outer object before a possible unwrap, because after the next
		// step param points at the inner object; e.g. {"followed":1,"0":{...}} sets followed true
		// and reads everything else from the inner object.
		if (param.has("followed")) {
			followed = Params.getInt("followed", param) == 1;
		}
		if (param.has("0")) {
			param = Params.getJSON("0", param);
		}
		// Absent keys take whatever defaults Params returns; no field here is checked with has()
		// first.
		id = Params.getInt("id", param);
		parentId = Params.getInt("parent_id", param);
		familyPath = Params.getString("family_path", param);
		name = Params.getString("name", param);
		latitude = Params.getDouble("lat", param);
		longitude = Params.getDouble("lng", param);
		description = Params.getString("description", param);
		email = Params.getString("email", param);
		approved = Params.getInt("approved", param);
		phone = Params.getString("phone", param);
		mobilePhone = Params.getString("mobile_phone", param);
		fax = Params.getString("fax", param);
		distance = Params.getDouble("distance", param);
		createAt = Params.getString("created_at", param);
		updatedAt = Params.getString("updated_at", param);
		deletedAt = Params.getString("deleted_at", param);
		facebook = Params.getString("facebook", param);
		website = Params.getString("website", param);
		unicreditPromotion = Params.getString("unicredit_promotion", param);
		unicreditPromotionInfo = Params.getString("unicredit_promotion_info", param);
		// These flags change only when their key is present, and only the integer 1 maps to true;
		// any other value or an absent key leaves false.
		if (param.has("is_mall")) {
			isMall = Params.getInt("is_mall", param) == 1;
		}
		if (param.has("show_work_time")) {
			showWorkTime = Params.getInt("show_work_time", param) == 1;
		}
		if (param.has("has_promotion")) {
			withPromotions = Params.getInt("has_promotion", param) == 1;
		}

		if (param.has("address")) {
			address = new AddressItem(Params.getJSON("address", param));
		}

		// Only the id of the first category is kept; any further categories are ignored.
		if (param.has("categories")) {
			JSONArray categories = Params.getJSONArray("categories", param);
			if (categories != null && categories.length() > 0) {
				JSONObject first = Params.getJSON(categories, 0);
				this.categoryId = Params.getInt("id", first);
			}
		}

		if (param.has("logo")) {
			JSONObject logo = Params.getJSON("logo", param);
			// The logo object's first name from names() is used as a key, and its value becomes
			// the cover image, e.g. {"url":"a.png"} gives "a.png".
			this.coverImage = Params.getString(Params.getString(logo.names(), 0), logo);
		}

		// Images arrive either as an array of objects or as an object of objects; in both shapes
		// each entry contributes the value under its own first name, appended in iteration order.
		if (param.has("images")) {
			Object tempImage = Params.getObject("images", param);
			if (tempImage instanceof JSONArray) {
				JSONArray images = (JSONArray) tempImage;
				for (int i = 0; i < images.length(); i++) {
					JSONObject first = Params.getJSON(images, i);
					this.images.add(Params.getString(Params.getString(first.names(), 0), first));
				}
			} else if (tempImage instanceof JSONObject) {
				JSONObject images = (JSONObject) tempImage;
				JSONArray keys = images.names();

				for (int i = 0; i < keys.length(); i++) {
					String key = Params.getString(keys, i);
					JSONObject image = Params.getJSON(key, images);
					this.images.add(Params.getString(Params.getString(image.names(), 0), image));
				}
			}
		}

		if (param.has("promotions")) {
			JSONObject promotions = Params.getJSON("promotions", param);
			JSONArray keys = promotions.names();
			// An empty object has no names: the place has no promotions.
			for (int i = 0; keys != null && i < keys.length(); i++) {
				String key = Params.getString(keys, i);
				PromotionItem promotion = new PromotionItem(Params.getJSON(key, promotions));
				// The promotion id is taken from its key in the enclosing object, so the key must
				// be numeric or Integer.valueOf throws NumberFormatException.
				promotion.setId(Integer.valueOf(key));
				this.promotions.add(promotion);
			}
		}

		// Exactly seven entries are appended, one per day in index order, whether or not the day's
		// key is present, so hasWorkTime() is true for every item built by this constructor.
		for (int i = 0; i < 7; i++) {
			JSONObject worktime = Params.getJSON(WORK_TIME.get(i), param);
			WorkTimeItem time = new WorkTimeItem(i, worktime);
			workTimes.add(time);
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLocalId() {
		return localId;
	}

	public void setLocalId(int localId) {
		this.localId = localId;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public boolean hasParent() {
		return parentId != -1;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public boolean hasCategory() {
		return categoryId != -1;
	}

	public String getFamilyPath() {
		return familyPath;
	}

	public void setFamilyPath(String familyPath) {
		this.familyPath = familyPath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public boolean hasLocation() {
		// A coordinate of 0 or -1 on either axis counts as unset, e.g. (45.8, 0.0) returns false.
		return !(latitude == -1 || latitude == 0 || longitude == -1 || longitude == 0);
	}

	public Location getLocation() {
		// The place name serves only as the provider string; latitude and longitude are the only
		// other values set.
		Location location = new Location(name);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean hasDescription() {
		return description != null && description.length() > 0;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean hasEmail() {
		return email != null && email.length() > 0;
	}

	public int getApproved() {
		return approved;
	}

	public void setApproved(int approved) {
		this.approved = approved;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public boolean hasPhone() {
		return phone != null && phone.length() > 0;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public boolean hasMobilePhone() {
		return mobilePhone != null && mobilePhone.length() > 0;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public boolean hasDistance() {
		return distance != -1;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public boolean hasFax() {
		return fax != null && fax.length() > 0;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public boolean hasCoverImage() {
		return coverImage != null && coverImage.length() > 0;
	}

	public String getCreateAt() {
		return createAt;
	}

	public void setCreateAt(String createAt) {
		this.createAt = createAt;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public String getDeletedAt() {
		return deletedAt;
	}

	public void setDeletedAt(String deletedAt) {
		this.deletedAt = deletedAt;
	}

	public String getFacebook() {
		return facebook;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public boolean hasFacebook() {
		// Besides null and empty, the literal "0" is treated as no value here and in hasWebsite.
		return facebook != null && facebook.length() > 0 && !facebook.equals("0");
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public boolean hasWebsite() {
		return website != null && website.length() > 0 && !website.equals("0");
	}

	/**
	 * True when any of email, Facebook or website is usable, each by its own emptiness rule.
	 */
	public boolean hasEmailAddresses() {
		return hasEmail() || hasFacebook() || hasWebsite();
	}

	public String getUnicreditPromotion() {
		return unicreditPromotion;
	}

	public void setUnicreditPromotion(String unicreditPromotion) {
		this.unicreditPromotion = unicreditPromotion;
	}

	public boolean hasUnicreditPromotion() {
		return unicreditPromotion != null && unicreditPromotion.length() > 0;
	}

	public String getUnicreditPromotionInfo() {
		return unicreditPromotionInfo;
	}

	public void setUnicreditPromotionInfo(String unicreditPromotionInfo) {
		this.unicreditPromotionInfo = unicreditPromotionInfo;
	}

	public boolean hasUnicreditPromotionInfo() {
		return unicreditPromotionInfo != null && unicreditPromotionInfo.length() > 0 && !unicreditPromotionInfo.equals("0");
	}

	public void setIsMall(boolean isMall) {
		this.isMall = isMall;
	}

	public boolean hasMall() {
		return isMall;
	}

	public void setFollowed(boolean followed) {
		this.followed = followed;
	}

	public boolean hasFollowed() {
		return followed;
	}

	public void setShowWorkTime(boolean showWorkTime) {
		this.showWorkTime = showWorkTime;
	}

	public boolean hasShowWorkTime() {
		return showWorkTime;
	}

	public AddressItem getAddress() {
		return address;
	}

	public void setAddress(AddressItem address) {
		this.address = address;
	}

	public void setAddress(String addr) {
		address = new AddressItem(addr);
	}

	public boolean hasAddress() {
		// Requires a non-empty string form, so an AddressItem whose parts are all blank counts as
		// no address.
		return address != null && address.getAsString().length() > 0;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public void addFirstImage(String image) {
		// Inserts at index 0 and shifts the existing images one place later.
		this.images.add(0, image);
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	public boolean hasImages() {
		return images.size() > 0;
	}

	public ArrayList<PromotionItem> getPromotions() {
		return promotions;
	}

	public void setPromotions(ArrayList<PromotionItem> promotions) {
		this.promotions = promotions;
	}

	public boolean hasPromotions() {
		return promotions.size() > 0;
	}

	public boolean withPromotion() {
		return withPromotions;
	}

	public ArrayList<WorkTimeItem> getWorkTimes() {
		return workTimes;
	}

	public void setWorkTimes(ArrayList<WorkTimeItem> workTimes) {
		this.workTimes = workTimes;
	}

	public boolean hasWorkTime() {
		return workTimes.size() > 0;
	}

	/**
	 * Returns getFrom() and getTo() joined by ":" for the day at that index if it is marked
	 * working; a non-working day or an index outside the list gives null.
	 */
	public String getWorkTimeAt(int day) {
		for (int i = 0; i < workTimes.size(); i++) {
			if (i == day) {
				WorkTimeItem timeItem = workTimes.get(i);
				if (timeItem.hasWorking()) {
					return timeItem.getFrom() + ":" + timeItem.getTo();
				}
			}
		}
		return null;
	}

	public boolean hasInfo() {
		return hasCategory() || hasDescription();
	}

	public boolean hasContact() {
		// Because JSON-built items always carry seven work-time entries, this is true for them
		// even when every other contact field is empty.
		return hasPhone() || hasWorkTime() || hasAddress() || hasEmail();
	}

	/**
	 * The mall resource icon takes priority; otherwise the category's cached map icon is used. The
	 * result is null when no icon file is found, so callers must be ready for null.
	 */
	public Bitmap getMapPin(Context context) {
		Bitmap pin = null;
		if (this.isMall) {
			pin = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_map_mall);
		} else if (hasCategory()) {
			// A top-level match ends the search even when it has no usable icon; a subcategory
			// match only leaves the inner loop, and the outer loop keeps going.
			for (CategoryItem category : StaticData.mCategories) {
				if (category.getId() == getCategoryId()) {
					// Icons are looked up in the shared image cache by the file name that
					// Utils.getFileName extracts from the icon path, so an icon that is not yet
					// cached yields no pin.
					if (category.hasMapIcon() && StaticData.mItemImages.containsKey(Utils.getFileName(category.getMapIcon()))) {
						File file = StaticData.mItemImages.get(Utils.getFileName(category.getMapIcon()));
						if (file != null) {
							pin = BitmapFactory.decodeFile(file.getPath());
						}
					}
					break;
				} else if (category.hasSubcategories()) {
					for (CategoryItem subcategory : category.getSubcategories()) {
						// Unlike a top-level match, a subcategory is only considered when it has a
						// map icon, so a matching subcategory without one does not stop the
						// search.
						if (subcategory.hasMapIcon() && subcategory.getId() == getCategoryId()) {
							if (StaticData.mItemImages.containsKey(Utils.getFileName(subcategory.getMapIcon()))) {
								File file = StaticData.mItemImages.get(Utils.getFileName(subcategory.getMapIcon()));
								if (file != null) {
									pin = BitmapFactory.decodeFile(file.getPath());
								}
							}
							break;
						}
					}
				}
			}
		}
		if (pin != null) {
			// The pin is scaled to a 50dp square: at density 2.0 that is 100 by 100 pixels, at
			// density 3.0 it is 150 by 150.
			int pixels = (int) (context.getResources().getDisplayMetrics().density * 50.0F);
			pin = Bitmap.createScaledBitmap(pin, pixels, pixels, true);
		}
		return pin;
	}
}
