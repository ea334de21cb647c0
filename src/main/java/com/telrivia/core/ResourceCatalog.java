package com.telrivia.core;

import android.graphics.Bitmap;

import com.dorralio.android.AssetPicturePool;
import com.dorralio.android.AssetPool;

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
	public static ProjectPreviewStore projectPreview;
	public static FavoriteStore favoriteStore;
	public static FavoritePreviewStore favoritePreview;
	public static ModelPreviewStore modelPreview;

	public static ModelXmlPool modelXml;
	/** colour templates of the models */
	public static AssetImages lightImage;
	public static AssetImages shadowImage;
	/** previews of the models that are not rendered */
	public static AssetPool modelPreviewImage;
	/** colour templates of the floor patterns */
	public static AssetImages floorImage;
	public static ExtraImages extraImage;
	public static AssetPool mathFile;
	public static AssetPool roomExample;
	public static AssetPool projectExample;
	public static AssetPool exampleImage;

	public static LogFile outputLog;
	public static RoomExport outputRooms;
	public static WallExport outputRoomStore;
	public static ProjectExport outputProjectStore;
	public static PreviewExport outputPreview;

	/**
	 * Runs for every activity, after AppResources is initialized; the stores are made once.
	 */
	public static void initResources() {
		if (roomStore != null)
			return;
		projectStore = new ProjectStore("projects");
		roomStore = new RoomStore(projectStore);
		fixedProjectStore = new ProjectStore("fixed");
		projectPreview = new ProjectPreviewStore();
		favoriteStore = new FavoriteStore();
		favoritePreview = new FavoritePreviewStore();
		modelPreview = new ModelPreviewStore();

		modelXml = new ModelXmlPool();
		lightImage = new AssetImages("models/light");
		shadowImage = new AssetImages("models/shadow");
		modelPreviewImage = new AssetPool("models/previews", "png");
		floorImage = new AssetImages("floor");
		extraImage = new ExtraImages();
		mathFile = new AssetPool("math", "bin");
		roomExample = new AssetPool("examples", "xml");
		projectExample = new AssetPool("examples", "xml");
		exampleImage = new AssetPool("examples", "png");

		outputLog = new LogFile();
		outputRooms = new RoomExport();
		outputRoomStore = new WallExport();
		outputProjectStore = new ProjectExport();
		outputPreview = new PreviewExport();
	}

	/**
	 * The floor patterns.
	 */
	public static class BitmapNames {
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
	public static class BitmapLoader {
		private static final AssetPicturePool thumbnails = new AssetPicturePool("floor/thumbs", "png");

		public static Bitmap load(String name) {
			return thumbnails.loadPicture(name);
		}
	}
}
