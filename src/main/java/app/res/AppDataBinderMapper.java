/*
 * Maps six layouts to their data-binding classes. layoutIds turns a layout resource id into a
 * local index from 1 to 6. getDataBinder switches on that index, checks the root view's tag
 * against the expected "layout/<name>_0" string and builds the matching binding. getLayoutId goes
 * the other way, from tag to layout resource id, and convertBrIdToString names ids through
 * brNames. Layouts missing from the table yield null or 0, and collectDependencies supplies the
 * base adapters mapper from the data-binding library.
 */
package app.res;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mypensionid.android.R;

import support.outline.MessageBuilder;
import app.profile.binding.AddressBindingImpl;
import app.profile.binding.BankDetailsBindingImpl;
import app.profile.binding.ContentBindingImpl;
import app.profile.binding.MaritalStatusBinding;
import app.profile.binding.ProfileNameBinding;
import app.profile.binding.SpouseBinding;

import java.util.ArrayList;
import java.util.List;


public class AppDataBinderMapper extends DataBinderMapper {
  /**
   * Capacity 6 matches the six entries put below. Keys that were never put read back as 0.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(6);

  static {
    layoutIds.put(R.layout.activity_signup, 1);
    layoutIds.put(R.layout.f_inputs_bank_details, 2);
    layoutIds.put(R.layout.f_inputs_contact, 3);
    layoutIds.put(R.layout.f_inputs_info_general, 4);
    layoutIds.put(R.layout.f_inputs_marital_status, 5);
    layoutIds.put(R.layout.f_inputs_spouse, 6);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get gives 0 for an unknown layout, so the check below skips straight to the
    // null return.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      Object tag = view.getTag();
      // A mapped layout whose root view has no tag is an error, not a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // activity_signup is bound by ContentBindingImpl. Likewise, f_inputs_contact below uses
          // AddressBindingImpl.
          if ("layout/activity_signup_0".equals(tag)) {
            return new ContentBindingImpl(component, view);
          }
          // A wrong tag throws IllegalArgumentException carrying the tag received, with no
          // fallback to another binding.
          throw new IllegalArgumentException(MessageBuilder.concat("The tag for activity_signup is invalid. Received: ", tag));
        }
        case  2: {
          if ("layout/f_inputs_bank_details_0".equals(tag)) {
            return new BankDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageBuilder.concat("The tag for f_inputs_bank_details is invalid. Received: ", tag));
        }
        case  3: {
          if ("layout/f_inputs_contact_0".equals(tag)) {
            return new AddressBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageBuilder.concat("The tag for f_inputs_contact is invalid. Received: ", tag));
        }
        case  4: {
          if ("layout/f_inputs_info_general_0".equals(tag)) {
            return new ProfileNameBinding(component, view);
          }
          throw new IllegalArgumentException(MessageBuilder.concat("The tag for f_inputs_info_general is invalid. Received: ", tag));
        }
        case  5: {
          if ("layout/f_inputs_marital_status_0".equals(tag)) {
            return new MaritalStatusBinding(component, view);
          }
          throw new IllegalArgumentException(MessageBuilder.concat("The tag for f_inputs_marital_status is invalid. Received: ", tag));
        }
        case  6: {
          if ("layout/f_inputs_spouse_0".equals(tag)) {
            return new SpouseBinding(component, view);
          }
          throw new IllegalArgumentException(MessageBuilder.concat("The tag for f_inputs_spouse is invalid. Received: ", tag));
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null before the table is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    // For a mapped layout, only the first view's tag is checked for null. Every path through this
    // method returns null.
    if(localizedLayoutId > 0) {
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0, the same value used above for an unmapped layout.
    if (tag == null) {
      return 0;
    }
    switch (tag) {
      case "layout/activity_signup_0": return R.layout.activity_signup;
      case "layout/f_inputs_bank_details_0": return R.layout.f_inputs_bank_details;
      case "layout/f_inputs_contact_0": return R.layout.f_inputs_contact;
      case "layout/f_inputs_info_general_0": return R.layout.f_inputs_info_general;
      case "layout/f_inputs_marital_status_0": return R.layout.f_inputs_marital_status;
      case "layout/f_inputs_spouse_0": return R.layout.f_inputs_spouse;
      default: return 0;
    }
  }

  /** The names of the BR ids, by id. */
  public static final String[] brNames = {"_all", "cohabiting", "maritalStatusPreferNotToSay",
      "married", "scheme", "single", "profile", "fragment", "widower"};

  @Override
  public String convertBrIdToString(int id) {
    // For example, id 3 gives "married", while id 9 or -1 falls outside the array and gives null.
    return id >= 0 && id < brNames.length ? brNames[id] : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list holds a single dependency, the base adapters mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
