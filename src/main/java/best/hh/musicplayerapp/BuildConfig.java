package best.hh.musicplayerapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.newbal.kitajimasaburb";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "kitajimasaburo";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String JSON_ARRAY[] = new String[] {"akinanakamori.json","akirafuse.json","akiyashiro.json","asahikobayashi.json","ayumiishida.json","chiyokoshimakura.json","erichiemi.json","franknagai.json","harumimiyako.json","haruooka.json","hideomurata.json","hikawa.json","hiromigo.json","hiroshiitsuki.json","hosokawatakashi.json","ichirofujiyama.json","kazuofunaki.json","kenjisawada.json","kyusakamoto.json","masakomori.json","masatoshinakamura.json","michiyamihashi.json","minaaoe.json","misorahibari.json","miyukinakajima.json","momoeyamaguchi.json","naomichiaki.json","noborukirishima.json","norikoawaya.json","oyanfifi.json","pinklady.json","rumikokoyanagi.json","saburokitajima.json","sayuriishikawa.json","seikomatsuda.json","shinichimori.json","southernallstars.json","tatsuroyamashita.json","teresateng.json","yujiroishihara.json","yukiohashi.json","yumiyumi.json","akirainaba.json","billybangbang.json","chiharumatsuyama.json","dolphin.json","eigokawashima.json","fiveredballoons.json","gallo.json","hitoshikomuro.json","jirosugita.json","kaguya.json","kazuhikokato.json","kenjiendo.json","melakakozo.json","mikemaki.json","morioagata.json","nagirakenichi.json","nobuyasuokabayashi.json","norihikohashida.json","norihikohashidaandshuberutsu.json","oldunusedwell.json","redbird.json","ryokagawa.json","ryokomoriyama.json","shigeruizumiya.json","shozoise.json","takuroyoshida.json","tsuyoshinagabuchi.json","watarutakada.json","yousuiinoue.json"};
}
