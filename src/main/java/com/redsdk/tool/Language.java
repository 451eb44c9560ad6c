package com.redsdk.tool;

/**
 * Texts of the SDK's dialogs.
 */
public class Language {
	public static String prompt = "Prompt";
	public static String qtOk = "OK";
	public static String updateContent = "A new version is available. Please update the game.";
	public static String adDeclare = "This game shows ads. They keep the game free to play.";
	public static String forceUpdateContent = "This version is no longer supported. Please update the game to go on playing.";
	public static String update = "Update";
}
