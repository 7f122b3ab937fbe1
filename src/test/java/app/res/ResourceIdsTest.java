package app.res;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/** The numbers that ResourceIds holds must name the same ids in the packaged resource table. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void everyHeldIdNamesItsResource() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		int count = 0;
		for (Field field : ResourceIds.class.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) {
				continue;
			}
			int id = field.getInt(null);
			assertEquals(field.getName(), com.mypensionid.android.R.id.class.getField(field.getName()).getInt(null), id);
			assertEquals("id", resources.getResourceTypeName(id));
			assertEquals(field.getName(), resources.getResourceEntryName(id));
			count++;
		}
		assertEquals(702, count);
	}
}
