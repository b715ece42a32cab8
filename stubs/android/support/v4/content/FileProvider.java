// Stand-in for android.support.v4.content.FileProvider (Android support library, not on Maven
// Central): builds the content Uri of a file under a provider's authority,
// content://<authority>/<name>/<path>, from the <cache-path>/<files-path> entries of the paths file
// the manifest gives in the meta-data android.support.FILE_PROVIDER_PATHS. It serves no file.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;

public class FileProvider extends ContentProvider {

	public static Uri getUriForFile(Context context, String authority, File file) {
		PackageManager packageManager = context.getPackageManager();
		ProviderInfo info = packageManager.resolveContentProvider(authority, PackageManager.GET_META_DATA);
		if (info == null) {
			throw new IllegalArgumentException("No provider for authority " + authority);
		}
		try (XmlResourceParser paths = info.loadXmlMetaData(packageManager, "android.support.FILE_PROVIDER_PATHS")) {
			String filePath = file.getCanonicalPath();
			for (int type = paths.next(); type != XmlPullParser.END_DOCUMENT; type = paths.next()) {
				// Only cache-path and files-path entries count in this stub. The support library's
				// FileProvider also maps root-path and the external roots.
				File root = type != XmlPullParser.START_TAG ? null
						: "cache-path".equals(paths.getName()) ? context.getCacheDir()
						: "files-path".equals(paths.getName()) ? context.getFilesDir() : null;
				if (root == null) {
					continue;
				}
				String path = paths.getAttributeValue(null, "path");
				String rootPath = new File(root, path == null ? "" : path).getCanonicalPath();
				if (filePath.startsWith(rootPath + File.separator)) {
					String name = paths.getAttributeValue(null, "name");
					return new Uri.Builder().scheme("content").authority(authority).appendPath(name)
							.appendEncodedPath(Uri.encode(filePath.substring(rootPath.length() + 1), "/")).build();
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot read the paths of " + authority, e);
		}
		throw new IllegalArgumentException("No root of " + authority + " holds " + file);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * This stub returns null for insert and 0 for update. The support library's FileProvider
	 * throws UnsupportedOperationException for both.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
