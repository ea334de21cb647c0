package com.telrivia.core;

import android.graphics.Bitmap;

import com.dorralio.android.AssetPicturePool;
import com.dorralio.android.AssetPool;
import com.dorralio.android.ExternalDirectory;
import com.dorralio.android.InternalDirectory;
import com.dorralio.android.StoragePicturePool;
import com.dorralio.android.StoragePool;

import java.io.InputStream;

/**
 * Where the app keeps its data: rooms, projects, favourites and previews in internal storage,
 * files for mail in external storage, and the catalogue, floor patterns, pictures and examples
 * in the assets.
 */
public class ResourceCatalog {
	public static RoomStore roomStore;
	public static ProjectStore projectStore;
	/** fixed items of the rooms, under the room keys */
	public static ProjectStore fixedProjectStore;
	public static StoragePicturePool projectPreview;
	public static FavoriteStore favoriteStore;
	public static StoragePicturePool favoritePreview;
	public static StoragePicturePool modelPreview;

	public static AssetPool modelXml;
	/** colour templates of the models */
	public static AssetPicturePool lightImage;
	public static AssetPicturePool shadowImage;
	/** previews of the models that are not rendered */
	public static AssetPool modelPreviewImage;
	/** colour templates of the floor patterns */
	public static AssetPicturePool floorImage;
	/** pictures of the upgrade tour and the logo */
	public static AssetPicturePool extraImage;
	public static AssetPool mathFile;
	public static AssetPool roomExample;
	public static AssetPool projectExample;
	public static AssetPool exampleImage;

	/** the debug log attached to feedback mail */
	public static StoragePool outputLog;
	public static RoomExport outputRooms;
	/** the room of a project */
	public static RoomExport outputRoomStore;
	public static ProjectExport outputProjectStore;
	public static StoragePicturePool outputPreview;

	/**
	 * Runs for every activity, after AppResources is initialized; the stores are made once.
	 */
	public static void initResources() {
		// roomStore marks the stores as made. Every field is assigned in this same call, so a
		// second activity keeps the first one's objects.
		if (roomStore != null)
			return;
		projectStore = new ProjectStore("projects");
		// RoomStore counts the projects started from a room, so projectStore has to exist first.
		roomStore = new RoomStore(projectStore);
		// Fixed items reuse the project format in a directory of their own, keyed by room key.
		fixedProjectStore = new ProjectStore("fixed");
		projectPreview = new StoragePicturePool(new InternalDirectory("previews"), "png");
		favoriteStore = new FavoriteStore();
		// Same directory as favoriteStore; the pictures are the png files.
		favoritePreview = new StoragePicturePool(new InternalDirectory("favorites"), "png");
		modelPreview = new StoragePicturePool(new InternalDirectory("thumbs"), "png");

		modelXml = new AssetPool("models", "xml");
		lightImage = new AssetPicturePool("models/light", "png");
		shadowImage = new AssetPicturePool("models/shadow", "png");
		modelPreviewImage = new AssetPool("models/previews", "png");
		floorImage = new AssetPicturePool("floor", "png");
		extraImage = new AssetPicturePool("extra", "png");
		mathFile = new AssetPool("math", "bin");
		// Rooms and projects among the examples come from one asset folder and are told apart by
		// name.
		roomExample = new AssetPool("examples", "xml");
		projectExample = new AssetPool("examples", "xml");
		exampleImage = new AssetPool("examples", "png");

		// Everything meant for the feedback mail goes to the external "export" directory.
		outputLog = new StoragePool(new ExternalDirectory("export"), "txt");
		outputRooms = new RoomExport();
		// A second RoomExport over the same directory, used for the room of a project.
		outputRoomStore = new RoomExport();
		outputProjectStore = new ProjectExport();
		outputPreview = new StoragePicturePool(new ExternalDirectory("export"), "png");
	}

	/**
	 * The floor patterns.
	 */
	public static class FloorPatterns {
		/**
		 * Created when the class is first used, independent of initResources; same "floor" folder
		 * as floorImage, but xml.
		 */
		private static final AssetPool patterns = new AssetPool("floor", "xml");

		public static String[] names() {
			return patterns.listNames();
		}

		/**
		 * Null when there is no such pattern.
		 */
		public static InputStream open(String name) {
			return patterns.openInput(name);
		}
	}

	/**
	 * The pictures of the floor patterns in the pattern picker.
	 */
	public static class FloorPatternThumbnails {
		/**
		 * Also created on first use, independent of initResources.
		 */
		private static final AssetPicturePool thumbnails = new AssetPicturePool("floor/thumbs", "png");

		public static Bitmap load(String name) {
			return thumbnails.loadPicture(name);
		}
	}
}
