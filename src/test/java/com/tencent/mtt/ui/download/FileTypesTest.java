/*
 * Checks how StoragePaths maps a file name to a type subfolder of the download folder, and how
 * FileTypes recognizes the root and type folders. Before each test, the @Before step mounts
 * storage and hands the application context to AppContextHolder. The tests then compare folder
 * names and the results of the FileTypes predicates.
 */
package com.tencent.mtt.ui.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.tencent.mtt.engine.AppContextHolder;
import com.tencent.mtt.file.storage.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** A downloaded file goes to the folder of its type, and the explorer recognizes those folders. */
@RunWith(RobolectricTestRunner.class)
public class FileTypesTest {
    @Before
    public void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // What MainActivity does at start for the helpers without a context of their own.
        AppContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void fileGoesToTheFolderOfItsType() {
        // The upper-case extension checks that the mapping to the Picture folder does not depend
        // on the case of the name.
        File pictures = StoragePaths.getDownloadDirFor("Photo.JPG");
        assertEquals("Picture", pictures.getName());
        assertTrue(FileTypes.isPictureDir(pictures));
        assertEquals("App", StoragePaths.getDownloadDirFor("game.apk").getName());
        // A null name gets the Other folder instead of an exception.
        assertEquals("Other", StoragePaths.getDownloadDirFor(null).getName());
        assertTrue(FileTypes.isRootDir(StoragePaths.getDownloadDir()));
    }

    @Test
    public void typeFolderOnlyDirectlyUnderTheDownloadFolder() {
        // A folder named Picture inside the Picture folder has the right name but the wrong
        // parent, so isPictureDir must look at where the folder sits and not only at its name.
        File nested = new File(StoragePaths.getDownloadDirFor("a.png"), "Picture");
        nested.mkdirs();
        assertFalse(FileTypes.isPictureDir(nested));
        // A bare "apk", with no name or dot before it, must not count as a package file.
        assertFalse(FileTypes.isPackageFile("apk"));
    }
}
