/*
 * Holds a fixed channel catalogue in memory and serves guide data for it over HTTP. A static
 * initializer builds every Channel once, when the class loads, from resource strings. Between the
 * TV and radio entries it inserts user radios read from DataBaseRadio, and the lookup methods then
 * filter that one shared list. Programming queries build a guide URL and pass it to
 * getFeedFromURLDB, which reads a refreshed cache file or a live connection and turns "program"
 * elements into Programm objects. getChannelsCurrentProgram and getStreamChannels write into the
 * Channel objects they handle, so later callers see those changes.
 */
package org.eu.guiatv.dao.test;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eu.guiatv.R;
import org.eu.guiatv.CacheManagement;
import org.eu.guiatv.dao.ProgrammingDAO;
import org.eu.guiatv.db.DataBaseRadio;
import org.eu.guiatv.exception.DAOException;
import org.eu.guiatv.model.Channel;
import org.eu.guiatv.model.Extra;
import org.eu.guiatv.model.Programm;
import org.eu.guiatv.utils.ContextSingleton;
import org.eu.guiatv.utils.StreamsManagement;
import org.eu.guiatv.utils.URLParamEncoder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TestProgrammingDAO implements ProgrammingDAO {

	/**
	 * Tag for the Log.d calls in getChannelProgramming and the cache messages of getFeedFromURLDB;
	 * the final program count there logs under the class name instead.
	 */
	private static final String TAG = "TestProgrammingDao";

	/**
	 * Static fields initialise in textual order, so this field must stay above the category
	 * strings and the static block, which all call mContext. If ContextSingleton holds no Context
	 * when the class first loads, the first getString call throws, class initialisation fails with
	 * ExceptionInInitializerError, and every later use of the class fails too.
	 */
	static Context mContext = ContextSingleton.getContextSingleton();

	// Categorias posibles de los canales
	private static final String catGeneralistas = mContext.getString(R.string.catGeneralistas);
	/**
	 * Each label is read from resources once, at class load, and kept for the life of the loaded
	 * class. A later locale change does not update these strings, the CATEGORIAS array or the
	 * category lists built from them. getChannelsByCategory compares with String.equals, so a
	 * caller's category must have the same text as one of these values to match anything.
	 */
	private static final String catTDT = mContext.getString(R.string.catTDT);
	private static final String catAutonomicas = mContext.getString(R.string.catAutonomicas);
	private static final String catCanalPlus = mContext.getString(R.string.catCanalPlus);
	private static final String catCine = mContext.getString(R.string.catCine);
	private static final String catEntretenimiento = mContext.getString(R.string.catEntretenimiento);
	private static final String catDeportes = mContext.getString(R.string.catDeportes);
	private static final String catInfantil = mContext.getString(R.string.catInfantil);
	private static final String catMusica = mContext.getString(R.string.catMusica);
	private static final String catDocumentales = mContext.getString(R.string.catDocumentales);
	private static final String catNoticias = mContext.getString(R.string.catNoticias);
	private static final String catAutonomicasSat = mContext.getString(R.string.catAutonomicasSat);
	private static final String catRadio = mContext.getString(R.string.catRadio);

	/**
	 * Lista de categorias existentes
	 */
	final static String[] CATEGORIAS = new String[] { catGeneralistas, catTDT, catAutonomicas, catCanalPlus, catCine, catEntretenimiento, catDeportes, catInfantil, catMusica, catDocumentales, catNoticias,
			catAutonomicasSat, catRadio };

	/**
	 * LISTA DE CANALES
	 */
	final static ArrayList<Channel> allChannels = new ArrayList<Channel>();

	// CATEGORIAS
	static {

		/****************************************
		 * GENERALISTAS
		 ***************************************/
		ArrayList<String> chanCat = new ArrayList<String>();
		// Each entry repeats one pattern: a fresh category list, then a Channel built from the
		// name that getChannelByName and the guide queries match on, a tv_-prefixed string, an
		// empty programming list, the categories, a feed URL and a stream type. The order of
		// additions is the order that getChannels, getChannelsByCategory and getStreamChannels
		// report. A channel that lists two categories, like this one, is returned under both.
		chanCat.add(catGeneralistas);
		chanCat.add(catTDT);
		// The stream type "flash" is the one value getStreamChannels selects, so TVE 1 is among
		// the channels whose link it asks StreamsManagement for. No method in this class reads the
		// feed URL argument: day programming is requested from the guide service by channel name.
		Channel chan = new Channel("TVE 1", "tv_tve1", new ArrayList<Programm>(), chanCat, "http://feeds.example/core/elpais/tve-1.xml", "flash");
		allChannels.add(chan);

		ArrayList<String> chanCat1 = new ArrayList<String>();
		chanCat1.add(catGeneralistas);
		chanCat1.add(catTDT);
		// An empty stream type keeps La 2 out of getStreamChannels. Because it is an empty string
		// and not null, getStreamType().equals still runs there without a NullPointerException.
		Channel chan1 = new Channel("La 2", "tv_la2", new ArrayList<Programm>(), chanCat1, "http://feeds.example/core/elpais/la-2.xml", "");
		allChannels.add(chan1);

		ArrayList<String> chanCat2 = new ArrayList<String>();
		chanCat2.add(catGeneralistas);
		chanCat2.add(catTDT);
		// Antena 3 is the second "flash" entry; getStreamChannels returns flash channels in this
		// insertion order, so it follows TVE 1 in that result.
		Channel chan2 = new Channel("Antena 3", "tv_antena3", new ArrayList<Programm>(), chanCat2, "http://feeds.example/core/elpais/antena-3.xml", "flash");
		allChannels.add(chan2);

		ArrayList<String> chanCat3 = new ArrayList<String>();
		chanCat3.add(catGeneralistas);
		chanCat3.add(catTDT);
		Channel chan3 = new Channel("Cuatro", "tv_cuatro", new ArrayList<Programm>(), chanCat3, "http://feeds.example/core/elpais/cuatro.xml", "");
		allChannels.add(chan3);

		ArrayList<String> chanCat4 = new ArrayList<String>();
		chanCat4.add(catGeneralistas);
		chanCat4.add(catTDT);
		Channel chan4 = new Channel("Telecinco", "tv_telecinco", new ArrayList<Programm>(), chanCat4, "http://feeds.example/core/elpais/telecinco.xml", "");
		allChannels.add(chan4);

		ArrayList<String> chanCat5 = new ArrayList<String>();
		chanCat5.add(catGeneralistas);
		chanCat5.add(catTDT);
		Channel chan5 = new Channel("La Sexta", "tv_lasexta", new ArrayList<Programm>(), chanCat5, "http://feeds.example/core/elpais/la-sexta.xml", "flash");
		allChannels.add(chan5);

		/****************************************
		 * TDT
		 ***************************************/

		ArrayList<String> chanCat6 = new ArrayList<String>();
		// Every channel from here to Libertad Digital TV except Nat Geo Wild carries catTDT. Some
		// also carry one theme category, such as catDeportes or catInfantil, so a theme filter
		// also returns them, ahead of channels added later under that theme only.
		chanCat6.add(catTDT);
		chanCat6.add(catDeportes);
		Channel chan6 = new Channel("Gol TV", "tv_goltv", new ArrayList<Programm>(), chanCat6, "http://feeds.example/core/GolTV.html.xml", "");
		allChannels.add(chan6);

		ArrayList<String> chanCat7 = new ArrayList<String>();
		chanCat7.add(catTDT);
		chanCat7.add(catDeportes);
		Channel chan7 = new Channel("Teledeporte", "tv_teledeporte", new ArrayList<Programm>(), chanCat7, "http://feeds.example/core/elpais/teledeporte.xml", "");
		allChannels.add(chan7);

		ArrayList<String> chanCat8 = new ArrayList<String>();
		chanCat8.add(catTDT);
		// Among the entries written here, "rtsp" appears on this channel alone. getStreamChannels
		// matches "flash" only, so this channel is never in its result, even though it has a
		// non-empty stream type.
		Channel chan8 = new Channel("Intereconomia TV", "tv_intereconomiatv", new ArrayList<Programm>(), chanCat8, "http://feeds.example/core/Intereconomia_TV.html.xml", "rtsp");
		allChannels.add(chan8);

		ArrayList<String> chanCat9 = new ArrayList<String>();
		chanCat9.add(catTDT);
		chanCat9.add(catNoticias);
		// Canal 24h is listed under catTDT and catNoticias, so getChannelsByCategory(catNoticias)
		// returns it first, ahead of Fox News and CNBC, which are added much later.
		Channel chan9 = new Channel("Canal 24h", "tv_canal24h", new ArrayList<Programm>(), chanCat9, "http://feeds.example/core/Canal_24h.html.xml", "flash");
		allChannels.add(chan9);

		ArrayList<String> chanCat10 = new ArrayList<String>();
		chanCat10.add(catTDT);
		chanCat10.add(catInfantil);
		// Clan TV, Disney Channel and Boing are the catInfantil channels in this TDT group, so a
		// catInfantil filter lists these three before the children's block further down.
		Channel chan10 = new Channel("Clan TV", "tv_clantv", new ArrayList<Programm>(), chanCat10, "http://feeds.example/core/elpais/clan-tve.xml", "");
		allChannels.add(chan10);

		ArrayList<String> chanCat11 = new ArrayList<String>();
		chanCat11.add(catTDT);
		chanCat11.add(catInfantil);
		Channel chan11 = new Channel("Disney Channel", "tv_disneychannel", new ArrayList<Programm>(), chanCat11, "http://feeds.example/core/elpais/disney-channel.xml", "");
		allChannels.add(chan11);

		ArrayList<String> chanCat12 = new ArrayList<String>();
		chanCat12.add(catTDT);
		Channel chan12 = new Channel("La Siete", "tv_telecinco2", new ArrayList<Programm>(), chanCat12, "http://feeds.example/core/La_Siete.html.xml", "");
		allChannels.add(chan12);

		ArrayList<String> chanCat13 = new ArrayList<String>();
		chanCat13.add(catTDT);
		Channel chan13 = new Channel("Nueve", "tv_nueve", new ArrayList<Programm>(), chanCat13, "http://feeds.example/core/La_Siete.html.xml", "");
		allChannels.add(chan13);

		ArrayList<String> chanCat14 = new ArrayList<String>();
		chanCat14.add(catTDT);
		Channel chan14 = new Channel("FDF", "tv_fdf", new ArrayList<Programm>(), chanCat14, "http://feeds.example/core/elpais/factoria-de-ficcion.xml", "");
		allChannels.add(chan14);

		ArrayList<String> chanCat15 = new ArrayList<String>();
		chanCat15.add(catTDT);
		Channel chan15 = new Channel("A3 Neox", "tv_a3neox", new ArrayList<Programm>(), chanCat15, "http://feeds.example/core/elpais/neox.xml", "");
		allChannels.add(chan15);

		ArrayList<String> chanCat16 = new ArrayList<String>();
		chanCat16.add(catTDT);
		Channel chan16 = new Channel("A3 Nova", "tv_a3nova", new ArrayList<Programm>(), chanCat16, "http://feeds.example/core/elpais/nova.xml", "");
		allChannels.add(chan16);

		ArrayList<String> chanCat17 = new ArrayList<String>();
		chanCat17.add(catTDT);
		Channel chan17 = new Channel("Nitro", "tv_nitro", new ArrayList<Programm>(), chanCat17, "http://feeds.example/core/elpais/nitro.xml", "");
		allChannels.add(chan17);

		ArrayList<String> chanCat18 = new ArrayList<String>();
		chanCat18.add(catTDT);
		chanCat18.add(catInfantil);
		Channel chan18 = new Channel("Boing", "tv_boing", new ArrayList<Programm>(), chanCat18, "http://feeds.example/core/formulatv/boing.html.xml", "");
		allChannels.add(chan18);

		ArrayList<String> chanCat19 = new ArrayList<String>();
		chanCat19.add(catTDT);
		Channel chan19 = new Channel("La Sexta 3", "tv_lasexta3", new ArrayList<Programm>(), chanCat19, "http://feeds.example/core/elpais/sexta-3.xml", "");
		allChannels.add(chan19);

		ArrayList<String> chanCat20 = new ArrayList<String>();
		chanCat20.add(catTDT);
		Channel chan20 = new Channel("Divinity", "tv_divinity", new ArrayList<Programm>(), chanCat20, "http://feeds.example/core/elpais/divinity.xml", "");
		allChannels.add(chan20);

		ArrayList<String> chanCat21 = new ArrayList<String>();
		chanCat21.add(catTDT);
		chanCat21.add(catDocumentales);
		// Energy, Xplora and Discovery Max pair catTDT with catDocumentales, and Nat Geo Wild
		// below has catDocumentales alone. All four come before the documentary block, so a
		// catDocumentales filter starts with them.
		Channel chan21 = new Channel("Energy", "tv_energy", new ArrayList<Programm>(), chanCat21, "http://feeds.example/core/elpais/energy.xml", "");
		allChannels.add(chan21);

		ArrayList<String> chanCat22 = new ArrayList<String>();
		chanCat22.add(catTDT);
		chanCat22.add(catDocumentales);
		Channel chan22 = new Channel("Xplora", "tv_xplora", new ArrayList<Programm>(), chanCat22, "http://feeds.example/core/elpais/xplora.xml", "");
		allChannels.add(chan22);

		ArrayList<String> chanCat23 = new ArrayList<String>();
		chanCat23.add(catTDT);
		chanCat23.add(catDocumentales);
		Channel chan23 = new Channel("Discovery Max", "tv_discoverymax", new ArrayList<Programm>(), chanCat23, "http://feeds.example/core/Discovery_Max.html.xml", "");
		allChannels.add(chan23);

		ArrayList<String> chanCat24 = new ArrayList<String>();
		chanCat24.add(catDocumentales);
		Channel chan24 = new Channel("Nat Geo Wild", "tv_natgeowild", new ArrayList<Programm>(), chanCat24, "http://feeds.example/core/Discovery_Max.html.xml", "");
		allChannels.add(chan24);

		ArrayList<String> chanCat25 = new ArrayList<String>();
		chanCat25.add(catTDT);
		Channel chan25 = new Channel("Paramount Channel", "tv_paramount_channel", new ArrayList<Programm>(), chanCat25, "http://feeds.example/core/Paramount_Channel.html.xml", "");
		allChannels.add(chan25);

		ArrayList<String> chanCat26 = new ArrayList<String>();
		chanCat26.add(catTDT);
		chanCat26.add(catDeportes);
		Channel chan26 = new Channel("Marca TV", "tv_marca", new ArrayList<Programm>(), chanCat26, "http://feeds.example/core/Marca_TV.html.xml", "");
		allChannels.add(chan26);

		ArrayList<String> chanCat27 = new ArrayList<String>();
		chanCat27.add(catTDT);
		Channel chan27 = new Channel("Aprende Ingles TV", "tv_aprendeinglestv", new ArrayList<Programm>(), chanCat27, "http://feeds.example/core/AprendeIngles_TV.html.xml", "");
		allChannels.add(chan27);

		ArrayList<String> chanCat28 = new ArrayList<String>();
		chanCat28.add(catTDT);
		Channel chan28 = new Channel("Libertad Digital TV", "tv_libertaddigitaltv", new ArrayList<Programm>(), chanCat28, "http://feeds.example/core/Libertad_Digital_TV.html.xml", "");
		allChannels.add(chan28);

		/****************************************
		 * AUTONOMICAS
		 ***************************************/

		ArrayList<String> chanCat29 = new ArrayList<String>();
		// Regional channels each carry catTDT and catAutonomicas, so getChannelsByCategory(catTDT)
		// also returns them. They come after the national TDT channels because of where they sit
		// in the list.
		chanCat29.add(catTDT);
		chanCat29.add(catAutonomicas);
		Channel chan29 = new Channel("Telemadrid", "tv_telemadrid", new ArrayList<Programm>(), chanCat29, "http://feeds.example/core/elpais/telemadrid.xml", "");
		allChannels.add(chan29);

		ArrayList<String> chanCat30 = new ArrayList<String>();
		chanCat30.add(catTDT);
		chanCat30.add(catAutonomicas);
		Channel chan30 = new Channel("La Otra", "tv_laotra", new ArrayList<Programm>(), chanCat30, "http://feeds.example/core/La_Otra.html.xml", "");
		allChannels.add(chan30);

		ArrayList<String> chanCat31 = new ArrayList<String>();
		chanCat31.add(catTDT);
		chanCat31.add(catAutonomicas);
		Channel chan31 = new Channel("CMT", "tv_cmt", new ArrayList<Programm>(), chanCat31, "http://feeds.example/core/CMT.html.xml", "");
		allChannels.add(chan31);

		ArrayList<String> chanCat32 = new ArrayList<String>();
		chanCat32.add(catTDT);
		chanCat32.add(catAutonomicas);
		Channel chan32 = new Channel("8 Madrid", "tv_8madrid", new ArrayList<Programm>(), chanCat32, "http://feeds.example/core/8madrid.html.xml", "");
		allChannels.add(chan32);

		ArrayList<String> chanCat33 = new ArrayList<String>();
		chanCat33.add(catTDT);
		chanCat33.add(catAutonomicas);
		Channel chan33 = new Channel("13 Tv", "tv_13tv", new ArrayList<Programm>(), chanCat33, "http://feeds.example/core/13tv.html.xml", "");
		allChannels.add(chan33);

		ArrayList<String> chanCat34 = new ArrayList<String>();
		chanCat34.add(catTDT);
		chanCat34.add(catAutonomicas);
		Channel chan34 = new Channel("TVC", "tv_tvc", new ArrayList<Programm>(), chanCat34, "http://feeds.example/core/TVC.html.xml", "");
		allChannels.add(chan34);

		ArrayList<String> chanCat35 = new ArrayList<String>();
		chanCat35.add(catTDT);
		chanCat35.add(catAutonomicas);
		Channel chan35 = new Channel("Barcelona TV", "tv_barcelonatv", new ArrayList<Programm>(), chanCat35, "http://feeds.example/core/Barcelona_TV.html.xml", "");
		allChannels.add(chan35);

		ArrayList<String> chanCat36 = new ArrayList<String>();
		chanCat36.add(catTDT);
		chanCat36.add(catAutonomicas);
		Channel chan36 = new Channel("8TV", "tv_8tv", new ArrayList<Programm>(), chanCat36, "http://feeds.example/core/8tv.html.xml", "");
		allChannels.add(chan36);

		ArrayList<String> chanCat37 = new ArrayList<String>();
		chanCat37.add(catTDT);
		chanCat37.add(catAutonomicas);
		// TV3 is one of the regional "flash" entries, as are 3 24, Canal 9, Canal Sur, Canal
		// Vasco, TVG, Galicia TV America, Canal Extremadura, TV Canaria, Aragon Television, TPA
		// and Region de Murcia. Together with TVE 1, Antena 3, La Sexta, Canal 24h and Telemadrid
		// SAT/La Otra, they make 17 built-in flash channels.
		Channel chan37 = new Channel("TV3", "tv_tv3", new ArrayList<Programm>(), chanCat37, "http://feeds.example/core/elpais/tv3-cat.xml", "flash");
		allChannels.add(chan37);

		ArrayList<String> chanCat38 = new ArrayList<String>();
		chanCat38.add(catTDT);
		chanCat38.add(catAutonomicas);
		Channel chan38 = new Channel("3 24", "tv_324", new ArrayList<Programm>(), chanCat38, "http://feeds.example/core/3_24.html.xml", "flash");
		allChannels.add(chan38);

		ArrayList<String> chanCat39 = new ArrayList<String>();
		chanCat39.add(catTDT);
		chanCat39.add(catAutonomicas);
		Channel chan39 = new Channel("IB3", "tv_ib3", new ArrayList<Programm>(), chanCat39, "http://feeds.example/core/IB3.html.xml", "");
		allChannels.add(chan39);

		ArrayList<String> chanCat40 = new ArrayList<String>();
		chanCat40.add(catTDT);
		chanCat40.add(catAutonomicas);
		Channel chan40 = new Channel("Canal 9", "tv_canal9", new ArrayList<Programm>(), chanCat40, "http://feeds.example/core/elpais/canal-9.xml", "flash");
		allChannels.add(chan40);

		ArrayList<String> chanCat41 = new ArrayList<String>();
		chanCat41.add(catTDT);
		chanCat41.add(catAutonomicas);
		Channel chan41 = new Channel("Punt 2", "tv_punt2", new ArrayList<Programm>(), chanCat41, "http://feeds.example/core/Punt_2.html.xml", "");
		allChannels.add(chan41);

		ArrayList<String> chanCat42 = new ArrayList<String>();
		chanCat42.add(catTDT);
		chanCat42.add(catAutonomicas);
		Channel chan42 = new Channel("Canal Sur", "tv_canalsur", new ArrayList<Programm>(), chanCat42, "http://feeds.example/core/elpais/canal-sur.xml", "flash");
		allChannels.add(chan42);

		ArrayList<String> chanCat43 = new ArrayList<String>();
		chanCat43.add(catTDT);
		chanCat43.add(catAutonomicas);
		Channel chan43 = new Channel("Canal 2 Andalucia", "tv_canal2andalucia", new ArrayList<Programm>(), chanCat43, "http://feeds.example/core/elpais/canal-sur-2.xml", "");
		allChannels.add(chan43);

		ArrayList<String> chanCat44 = new ArrayList<String>();
		chanCat44.add(catTDT);
		chanCat44.add(catAutonomicas);
		Channel chan44 = new Channel("ETB1", "tv_etb1", new ArrayList<Programm>(), chanCat44, "http://feeds.example/core/elpais/etb1.xml", "");
		allChannels.add(chan44);

		ArrayList<String> chanCat45 = new ArrayList<String>();
		chanCat45.add(catTDT);
		chanCat45.add(catAutonomicas);
		// From here the local variable names stop following the chanN pattern. Only the
		// constructor arguments matter: no local is read after its add, and all of them go out of
		// scope when the static block ends.
		Channel etb2 = new Channel("ETB2", "tv_etb2", new ArrayList<Programm>(), chanCat45, "http://feeds.example/core/elpais/etb2.xml", "");
		allChannels.add(etb2);

		ArrayList<String> chanCat46 = new ArrayList<String>();
		chanCat46.add(catTDT);
		chanCat46.add(catAutonomicas);
		Channel canalvasco = new Channel("Canal Vasco", "tv_canalvasco", new ArrayList<Programm>(), chanCat46, "http://feeds.example/core/Canal_Vasco.html.xml", "flash");
		allChannels.add(canalvasco);

		ArrayList<String> chanCat47 = new ArrayList<String>();
		chanCat47.add(catTDT);
		chanCat47.add(catAutonomicas);
		Channel tvg = new Channel("TVG", "tv_tvg", new ArrayList<Programm>(), chanCat47, "http://feeds.example/core/elpais/television-de-galicia.xml", "flash");
		allChannels.add(tvg);

		ArrayList<String> chanCat48 = new ArrayList<String>();
		chanCat48.add(catTDT);
		chanCat48.add(catAutonomicas);
		Channel galiciatvamerica = new Channel("Galicia TV America", "tv_galiciatvamerica", new ArrayList<Programm>(), chanCat48, "http://feeds.example/core/Galicia_TV_America.html.xml", "flash");
		allChannels.add(galiciatvamerica);

		ArrayList<String> chanCat49 = new ArrayList<String>();
		chanCat49.add(catTDT);
		chanCat49.add(catAutonomicas);
		Channel canalextremadura = new Channel("Canal Extremadura", "tv_canalextremadura", new ArrayList<Programm>(), chanCat49, "http://feeds.example/core/Canal_Extremadura.html.xml", "flash");
		allChannels.add(canalextremadura);

		ArrayList<String> chanCat50 = new ArrayList<String>();
		chanCat50.add(catTDT);
		chanCat50.add(catAutonomicas);
		Channel tvcanaria = new Channel("TV Canaria", "tv_tvcanaria", new ArrayList<Programm>(), chanCat50, "http://feeds.example/core/TV_Canaria.html.xml", "flash");
		allChannels.add(tvcanaria);

		ArrayList<String> chanCat51 = new ArrayList<String>();
		chanCat51.add(catTDT);
		chanCat51.add(catAutonomicas);
		Channel aragontelevision = new Channel("Aragon Television", "tv_aragontelevision", new ArrayList<Programm>(), chanCat51, "http://feeds.example/core/Aragon_Television.html.xml", "flash");
		allChannels.add(aragontelevision);

		ArrayList<String> chanCat52 = new ArrayList<String>();
		chanCat52.add(catTDT);
		chanCat52.add(catAutonomicas);
		Channel tpa = new Channel("TPA", "tv_tpa", new ArrayList<Programm>(), chanCat52, "http://feeds.example/core/formulatv/tpa.html.xml", "flash");
		allChannels.add(tpa);

		ArrayList<String> chanCat53 = new ArrayList<String>();
		chanCat53.add(catTDT);
		chanCat53.add(catAutonomicas);
		Channel regiondemurcia = new Channel("Region de Murcia", "tv_regiondemurcia", new ArrayList<Programm>(), chanCat53, "http://feeds.example/core/formulatv/region-de-murcia.html.xml", "flash");
		allChannels.add(regiondemurcia);

		ArrayList<String> chanCat54 = new ArrayList<String>();
		chanCat54.add(catTDT);
		chanCat54.add(catAutonomicas);
		Channel canal33 = new Channel("Canal 33", "tv_canal33", new ArrayList<Programm>(), chanCat54, "http://feeds.example/core/elpais/canal-33.xml", "");
		allChannels.add(canal33);

		ArrayList<String> chanCat55 = new ArrayList<String>();
		chanCat55.add(catTDT);
		chanCat55.add(catAutonomicas);
		Channel televisioncanaria = new Channel("Television Canaria", "tv_televisioncanaria", new ArrayList<Programm>(), chanCat55, "http://feeds.example/core/elpais/television-canaria.xml", "");
		allChannels.add(televisioncanaria);

		ArrayList<String> chanCat56 = new ArrayList<String>();
		chanCat56.add(catTDT);
		chanCat56.add(catAutonomicas);
		Channel castillalamancha = new Channel("Castilla-La Mancha TV", "tv_castillalamancha", new ArrayList<Programm>(), chanCat56, "http://feeds.example/core/elpais/castilla-la-mancha-tv.xml", "");
		allChannels.add(castillalamancha);

		ArrayList<String> chanCat57 = new ArrayList<String>();
		chanCat57.add(catTDT);
		chanCat57.add(catAutonomicas);
		Channel chan45 = new Channel("CyL7", "tv_cyl7", new ArrayList<Programm>(), chanCat57, "http://feeds.example/core/cyl7.html.xml", "");
		allChannels.add(chan45);

		ArrayList<String> chanCat58 = new ArrayList<String>();
		chanCat58.add(catTDT);
		chanCat58.add(catAutonomicas);
		Channel chan46 = new Channel("CyL8", "tv_cyl8", new ArrayList<Programm>(), chanCat58, "http://feeds.example/core/cyl8.html.xml", "");
		allChannels.add(chan46);

		ArrayList<String> chanCat59 = new ArrayList<String>();
		chanCat59.add(catTDT);
		chanCat59.add(catAutonomicas);
		Channel chan47 = new Channel("Lleida TV", "tv_tvlleida", new ArrayList<Programm>(), chanCat59, "http://feeds.example/core/Lleida_TV.html.xml", "");
		allChannels.add(chan47);

		ArrayList<String> chanCat60 = new ArrayList<String>();
		chanCat60.add(catTDT);
		chanCat60.add(catAutonomicas);
		Channel chan48 = new Channel("Estil 9", "tv_estil9", new ArrayList<Programm>(), chanCat60, "http://feeds.example/core/Estil_9.html.xml", "");
		allChannels.add(chan48);

		/****************************************
		 * CANAL PLUS
		 ***************************************/
		ArrayList<String> chanCat61 = new ArrayList<String>();
		chanCat61.add(catTDT);

		ArrayList<String> chanCat62 = new ArrayList<String>();
		// Canal+, Canal+ 2 and Canal+ 30 carry catCanalPlus alone. Canal+ Accion, Comedia, DCine
		// and the other film channels below are filed under catCine instead, so they do not appear
		// when filtering by catCanalPlus.
		chanCat62.add(catCanalPlus);
		Channel canalplus = new Channel("Canal+", "tv_canalplus", new ArrayList<Programm>(), chanCat62, "http://feeds.example/core/elpais/canal-plus.xml", "");
		allChannels.add(canalplus);

		ArrayList<String> chanCat63 = new ArrayList<String>();
		chanCat63.add(catCanalPlus);
		Channel canalplus2 = new Channel("Canal+ 2", "tv_canalplus2", new ArrayList<Programm>(), chanCat63, "http://feeds.example/core/elpais/canalplus-2.xml", "");
		allChannels.add(canalplus2);

		ArrayList<String> chanCat64 = new ArrayList<String>();
		chanCat64.add(catCanalPlus);
		Channel canalplus30 = new Channel("Canal+ 30", "tv_canalplus30", new ArrayList<Programm>(), chanCat64, "http://feeds.example/core/elpais/canalplus-1-...30.xml", "");
		allChannels.add(canalplus30);

		ArrayList<String> chanCat65 = new ArrayList<String>();
		chanCat65.add(catCine);
		// The six film entries, from Canal+ Accion to TCM, are the only channels tagged catCine,
		// so getChannelsByCategory(catCine) returns exactly these six, in this order.
		Channel canalplusaccion = new Channel("Canal+ Accion", "tv_canalplusaccion", new ArrayList<Programm>(), chanCat65, "http://feeds.example/core/elpais/canalplus-accion.xml", "");
		allChannels.add(canalplusaccion);

		ArrayList<String> chanCat66 = new ArrayList<String>();
		chanCat66.add(catCine);
		Channel canalpluscomedia = new Channel("Canal+ Comedia", "tv_canalpluscomedia", new ArrayList<Programm>(), chanCat66, "http://feeds.example/core/elpais/canalplus-comedia.xml", "");
		allChannels.add(canalpluscomedia);

		ArrayList<String> chanCat67 = new ArrayList<String>();
		chanCat67.add(catCine);
		Channel canalplusdecine = new Channel("Canal+ DCine", "tv_canalplusdecine", new ArrayList<Programm>(), chanCat67, "http://feeds.example/core/elpais/canalplus-dcine.xml", "");
		allChannels.add(canalplusdecine);

		ArrayList<String> chanCat68 = new ArrayList<String>();
		chanCat68.add(catCine);
		Channel dcineespanol = new Channel("DCine Espanol", "tv_dcineespanol", new ArrayList<Programm>(), chanCat68, "http://feeds.example/core/elpais/dcine-espanol.xml", "");
		allChannels.add(dcineespanol);

		ArrayList<String> chanCat69 = new ArrayList<String>();
		chanCat69.add(catCine);
		Channel hollywood = new Channel("Hollywood", "tv_hollywood", new ArrayList<Programm>(), chanCat69, "http://feeds.example/core/elpais/hollywood.xml", "");
		allChannels.add(hollywood);

		ArrayList<String> chanCat70 = new ArrayList<String>();
		chanCat70.add(catCine);
		Channel tcm = new Channel("TCM", "tv_tcm", new ArrayList<Programm>(), chanCat70, "http://feeds.example/core/elpais/tcm.xml", "");
		allChannels.add(tcm);

		/****************************************
		 * ENTRETENIMIENTO
		 ***************************************/
		ArrayList<String> chanCat71 = new ArrayList<String>();
		// Entertainment channels carry catEntretenimiento alone, so they are absent from the
		// catTDT list. FDF above and Factoria de Ficcion here share a feed URL, but they are
		// separate Channel objects with different names. getChannelByName and the guide queries,
		// which go by name, therefore treat them independently.
		chanCat71.add(catEntretenimiento);
		Channel calle13 = new Channel("Calle 13", "tv_calle13", new ArrayList<Programm>(), chanCat71, "http://feeds.example/core/elpais/calle-13.xml", "");
		allChannels.add(calle13);

		ArrayList<String> chanCat72 = new ArrayList<String>();
		chanCat72.add(catEntretenimiento);
		Channel fox = new Channel("Fox", "tv_fox", new ArrayList<Programm>(), chanCat72, "http://feeds.example/core/elpais/fox.xml", "");
		allChannels.add(fox);

		ArrayList<String> chanCat73 = new ArrayList<String>();
		chanCat73.add(catEntretenimiento);
		Channel foxcrime = new Channel("Fox Crime", "tv_foxcrime", new ArrayList<Programm>(), chanCat73, "http://feeds.example/core/elpais/fox-crime.xml", "");
		allChannels.add(foxcrime);

		ArrayList<String> chanCat74 = new ArrayList<String>();
		chanCat74.add(catEntretenimiento);
		Channel axn = new Channel("AXN", "tv_axn", new ArrayList<Programm>(), chanCat74, "http://feeds.example/core/elpais/axn.xml", "");
		allChannels.add(axn);

		ArrayList<String> chanCat75 = new ArrayList<String>();
		chanCat75.add(catEntretenimiento);
		Channel chan49 = new Channel("AXN White", "tv_axn_white", new ArrayList<Programm>(), chanCat75, "http://feeds.example/core/elpais/axn-white.xml", "");
		allChannels.add(chan49);

		ArrayList<String> chanCat76 = new ArrayList<String>();
		chanCat76.add(catEntretenimiento);
		Channel factoriadeficcion = new Channel("Factoria de Ficcion", "tv_factoriadeficcion", new ArrayList<Programm>(), chanCat76, "http://feeds.example/core/elpais/factoria-de-ficcion.xml", "");
		allChannels.add(factoriadeficcion);

		ArrayList<String> chanCat77 = new ArrayList<String>();
		chanCat77.add(catEntretenimiento);
		Channel cosmopolitan = new Channel("Cosmopolitan", "tv_cosmopolitan", new ArrayList<Programm>(), chanCat77, "http://feeds.example/core/elpais/cosmopolitan.xml", "");
		allChannels.add(cosmopolitan);

		ArrayList<String> chanCat78 = new ArrayList<String>();
		chanCat78.add(catEntretenimiento);
		Channel paramount = new Channel("Paramount Comedy", "tv_paramount", new ArrayList<Programm>(), chanCat78, "http://feeds.example/core/elpais/paramount.xml", "");
		allChannels.add(paramount);

		ArrayList<String> chanCat79 = new ArrayList<String>();
		chanCat79.add(catEntretenimiento);
		Channel scifi = new Channel("SyFy", "tv_scifi", new ArrayList<Programm>(), chanCat79, "http://feeds.example/core/elpais/syfi.xml", "");
		allChannels.add(scifi);

		ArrayList<String> chanCat80 = new ArrayList<String>();
		chanCat80.add(catEntretenimiento);
		Channel tnt = new Channel("TNT", "tv_tnt", new ArrayList<Programm>(), chanCat80, "http://feeds.example/core/elpais/tnt.xml", "");
		allChannels.add(tnt);

		ArrayList<String> chanCat81 = new ArrayList<String>();
		chanCat81.add(catEntretenimiento);
		Channel animax = new Channel("Animax", "tv_animax", new ArrayList<Programm>(), chanCat81, "http://feeds.example/core/elpais/animax.xml", "");
		allChannels.add(animax);

		/****************************************
		 * DEPORTES
		 ***************************************/
		ArrayList<String> chanCat82 = new ArrayList<String>();
		// Sports channels carry catDeportes alone. getChannelsByCategory(catDeportes) returns Gol
		// TV, Teledeporte and Marca TV first, because they were added earlier with catDeportes as
		// their second category, and then these eight.
		chanCat82.add(catDeportes);
		Channel canalplusdeporte = new Channel("Canal+ Deportes", "tv_canalplusdeporte", new ArrayList<Programm>(), chanCat82, "http://feeds.example/core/elpais//canalplus-deportes.xml", "");
		allChannels.add(canalplusdeporte);

		ArrayList<String> chanCat83 = new ArrayList<String>();
		chanCat83.add(catDeportes);
		Channel canalplusliga = new Channel("Canal+ Liga", "tv_canalplusliga", new ArrayList<Programm>(), chanCat83, "http://feeds.example/core/elpais/canal-plus-liga.xml", "");
		allChannels.add(canalplusliga);

		ArrayList<String> chanCat84 = new ArrayList<String>();
		chanCat84.add(catDeportes);
		Channel chan50 = new Channel("C+ Liga de Campeones", "tv_cplcam", new ArrayList<Programm>(), chanCat84, "http://feeds.example/core/elpais/cplcam.xml", "");
		allChannels.add(chan50);

		ArrayList<String> chanCat85 = new ArrayList<String>();
		chanCat85.add(catDeportes);
		Channel canalplusfutbol = new Channel("Canal+ Futbol", "tv_canalplusfutbol", new ArrayList<Programm>(), chanCat85, "http://feeds.example/core/elpais/canalplus-futbol.xml", "");
		allChannels.add(canalplusfutbol);

		ArrayList<String> chanCat86 = new ArrayList<String>();
		chanCat86.add(catDeportes);
		Channel canalplusdeporte2 = new Channel("Canal+ Deporte 2 HD", "tv_canalplusdeporte2", new ArrayList<Programm>(), chanCat86, "http://feeds.example/core/elpais/canalplus-deportes-2-hd.xml", "");
		allChannels.add(canalplusdeporte2);

		ArrayList<String> chanCat87 = new ArrayList<String>();
		chanCat87.add(catDeportes);
		Channel sportmania = new Channel("Sportmania", "tv_sportmania", new ArrayList<Programm>(), chanCat87, "http://feeds.example/core/elpais/sportmania.xml", "");
		allChannels.add(sportmania);

		ArrayList<String> chanCat88 = new ArrayList<String>();
		chanCat88.add(catDeportes);
		Channel realmadridtv = new Channel("Real Madrid TV", "tv_realmadridtv", new ArrayList<Programm>(), chanCat88, "http://feeds.example/core/elpais/real-madrid-tv.xml", "");
		allChannels.add(realmadridtv);

		ArrayList<String> chanCat89 = new ArrayList<String>();
		chanCat89.add(catDeportes);
		Channel canalbarca = new Channel("Barca TV", "tv_canalbarca", new ArrayList<Programm>(), chanCat89, "http://feeds.example/core/elpais/barca-tv.xml", "");
		allChannels.add(canalbarca);

		/****************************************
		 * AUTONOMICAS POR SATELITE
		 ***************************************/

		ArrayList<String> chanCat90 = new ArrayList<String>();
		// The satellite regional group has one entry here and continues further down at Andalucia
		// TV. Because the list keeps insertion order, getChannelsByCategory(catAutonomicasSat)
		// returns Canal de Las Estrellas before the four later entries.
		chanCat90.add(catAutonomicasSat);
		Channel chan51 = new Channel("Canal de Las Estrellas", "tv_galav", new ArrayList<Programm>(), chanCat90, "http://feeds.example/core/elpais/canal-de-las-estrellas.xml", "");
		allChannels.add(chan51);

		/****************************************
		 * OTROS CANALES DE CANAL PLUS
		 ***************************************/

		ArrayList<String> chanCat91 = new ArrayList<String>();
		// Canal+ Toros and Canal+ Xtra join catCanalPlus here. A catCanalPlus filter therefore
		// returns Canal+, Canal+ 2, Canal+ 30, Canal+ Toros and Canal+ Xtra, in that order, with
		// the film and sports entries between them skipped.
		chanCat91.add(catCanalPlus);

		Channel chan52 = new Channel("Canal+ Toros", "tv_cptoros", new ArrayList<Programm>(), chanCat91, "http://feeds.example/core/elpais/canalplus-toros.xml", "");
		allChannels.add(chan52);

		ArrayList<String> chanCat92 = new ArrayList<String>();
		chanCat92.add(catCanalPlus);
		Channel chan53 = new Channel("Canal+ Xtra", "tv_cpxtra", new ArrayList<Programm>(), chanCat92, "http://feeds.example/core/elpais/canalplus-xtra.xml", "");
		allChannels.add(chan53);

		/****************************************
		 * INFANTIL
		 ***************************************/
		ArrayList<String> chanCat93 = new ArrayList<String>();
		// The catInfantil filter yields Clan TV, Disney Channel and Boing from the TDT group,
		// followed by these seven: Nickelodeon through Panda.
		chanCat93.add(catInfantil);
		Channel nickelodeon = new Channel("Nickelodeon", "tv_nickelodeon", new ArrayList<Programm>(), chanCat93, "http://feeds.example/core/elpais/nickelodeon.xml", "");
		allChannels.add(nickelodeon);

		ArrayList<String> chanCat94 = new ArrayList<String>();
		chanCat94.add(catInfantil);
		Channel cartoonnetwork = new Channel("Cartoon Network", "tv_cartoonnetwork", new ArrayList<Programm>(), chanCat94, "http://feeds.example/core/elpais/cartoon-network.xml", "");
		allChannels.add(cartoonnetwork);

		ArrayList<String> chanCat95 = new ArrayList<String>();
		chanCat95.add(catInfantil);
		Channel chan54 = new Channel("Cartoonito", "tv_cartoonito", new ArrayList<Programm>(), chanCat95, "http://feeds.example/core/elpais/cartoonito.xml", "");
		allChannels.add(chan54);

		ArrayList<String> chanCat96 = new ArrayList<String>();
		chanCat96.add(catInfantil);
		Channel chan55 = new Channel("Disney Cinemagic", "tv_disneycm", new ArrayList<Programm>(), chanCat96, "http://feeds.example/core/elpais/disney-cinemagic.xml", "");
		allChannels.add(chan55);

		ArrayList<String> chanCat97 = new ArrayList<String>();
		chanCat97.add(catInfantil);
		Channel chan56 = new Channel("Disney Junior", "tv_playdc", new ArrayList<Programm>(), chanCat97, "http://feeds.example/core/elpais/disney-junior.xml", "");
		allChannels.add(chan56);

		ArrayList<String> chanCat98 = new ArrayList<String>();
		chanCat98.add(catInfantil);
		Channel chan57 = new Channel("Nick Jr", "tv_nickjr", new ArrayList<Programm>(), chanCat98, "http://feeds.example/core/elpais/nick-jr.xml", "");
		allChannels.add(chan57);

		ArrayList<String> chanCat99 = new ArrayList<String>();
		chanCat99.add(catInfantil);
		Channel chan58 = new Channel("Panda", "tv_panda", new ArrayList<Programm>(), chanCat99, "http://feeds.example/core/elpais/panda.xml", "");
		allChannels.add(chan58);

		/****************************************
		 * MUSICA
		 ***************************************/
		ArrayList<String> chanCat100 = new ArrayList<String>();
		// Five music entries carry catMusica: 40 TV, MTV Live HD, MTV Espana, Mezzo and VH1. A
		// catMusica filter returns them in this order and nothing else among the built-in
		// channels.
		chanCat100.add(catMusica);
		Channel los40 = new Channel("40 TV", "tv_los40", new ArrayList<Programm>(), chanCat100, "http://feeds.example/core/elpais/40-tv.xml", "");
		allChannels.add(los40);

		ArrayList<String> chanCat101 = new ArrayList<String>();
		chanCat101.add(catMusica);
		Channel chan59 = new Channel("MTV Live HD", "tv_mtvhd", new ArrayList<Programm>(), chanCat101, "http://feeds.example/core/elpais/mtv-live-hd.xml", "");
		allChannels.add(chan59);

		ArrayList<String> chanCat102 = new ArrayList<String>();
		chanCat102.add(catMusica);
		Channel chan60 = new Channel("MTV Espana", "tv_mtv", new ArrayList<Programm>(), chanCat102, "http://feeds.example/core/elpais/mtv-esp.xml", "");
		allChannels.add(chan60);

		ArrayList<String> chanCat103 = new ArrayList<String>();
		chanCat103.add(catMusica);
		Channel chan61 = new Channel("Mezzo", "tv_mezzo", new ArrayList<Programm>(), chanCat103, "http://feeds.example/core/elpais/mtv-esp.xml", "");
		allChannels.add(chan61);

		ArrayList<String> chanCat104 = new ArrayList<String>();
		chanCat104.add(catMusica);
		Channel vh1 = new Channel("VH1", "tv_vh1", new ArrayList<Programm>(), chanCat104, "http://feeds.example/core/elpais/vh1.xml", "");
		allChannels.add(vh1);

		/****************************************
		 * DOCUMENTALES
		 ***************************************/

		ArrayList<String> chanCat105 = new ArrayList<String>();
		// A catDocumentales filter returns Energy, Xplora, Discovery Max and Nat Geo Wild first,
		// then these six, from National Geographic to Odisea, for ten entries in all.
		chanCat105.add(catDocumentales);
		Channel nationalgeographic = new Channel("National Geographic", "tv_nationalgeographic", new ArrayList<Programm>(), chanCat105, "http://feeds.example/core/elpais/nat-geographic.xml", "");
		allChannels.add(nationalgeographic);

		ArrayList<String> chanCat106 = new ArrayList<String>();
		chanCat106.add(catDocumentales);
		Channel viajar = new Channel("Viajar", "tv_viajar", new ArrayList<Programm>(), chanCat106, "http://feeds.example/core/elpais/viajar.xml", "");
		allChannels.add(viajar);

		ArrayList<String> chanCat107 = new ArrayList<String>();
		chanCat107.add(catDocumentales);
		Channel historia = new Channel("Historia", "tv_historia", new ArrayList<Programm>(), chanCat107, "http://feeds.example/core/elpais/historia.xml", "");
		allChannels.add(historia);

		ArrayList<String> chanCat108 = new ArrayList<String>();
		chanCat108.add(catDocumentales);
		Channel canalcocina = new Channel("Cocina", "tv_canalcocina", new ArrayList<Programm>(), chanCat108, "http://feeds.example/core/elpais/canal-cocina.xml", "");
		allChannels.add(canalcocina);

		ArrayList<String> chanCat109 = new ArrayList<String>();
		chanCat109.add(catDocumentales);
		Channel cazaypesca = new Channel("Caza y Pesca", "tv_cazaypesca", new ArrayList<Programm>(), chanCat109, "http://feeds.example/core/elpais/caza-y-pesca.xml", "");
		allChannels.add(cazaypesca);

		ArrayList<String> chanCat110 = new ArrayList<String>();
		chanCat110.add(catDocumentales);
		Channel odisea = new Channel("Odisea", "tv_odisea", new ArrayList<Programm>(), chanCat110, "http://feeds.example/core/elpais/odisea.xml", "");
		allChannels.add(odisea);

		/****************************************
		 * NOTICIAS
		 ***************************************/

		ArrayList<String> chanCat111 = new ArrayList<String>();
		// Fox News and CNBC carry catNoticias alone and follow Canal 24h in a catNoticias result.
		chanCat111.add(catNoticias);
		Channel foxnews = new Channel("Fox News", "tv_foxnews", new ArrayList<Programm>(), chanCat111, "http://feeds.example/core/elpais/fox-news.xml", "");
		allChannels.add(foxnews);

		ArrayList<String> chanCat112 = new ArrayList<String>();
		chanCat112.add(catNoticias);
		Channel cnbc = new Channel("CNBC", "tv_cnbc", new ArrayList<Programm>(), chanCat112, "http://feeds.example/core/elpais/cnbc.xml", "");
		allChannels.add(cnbc);

		/****************************************
		 * AUTONOMICAS POR SATELITE
		 ***************************************/
		ArrayList<String> chanCat113 = new ArrayList<String>();
		// This is the second run of catAutonomicasSat entries. With the one further up, the
		// category holds five built-in channels: Canal de Las Estrellas, Andalucia TV, Telemadrid
		// SAT/La Otra, TV5 Monde and Super 3.
		chanCat113.add(catAutonomicasSat);
		Channel andaluciatv = new Channel("Andalucia TV", "tv_andaluciatv", new ArrayList<Programm>(), chanCat113, "http://feeds.example/core/elpais/andalucia-tv.xml", "");
		allChannels.add(andaluciatv);

		ArrayList<String> chanCat114 = new ArrayList<String>();
		chanCat114.add(catAutonomicasSat);
		// Telemadrid SAT/La Otra is the single "flash" channel outside the TDT and regional
		// groups, so getStreamChannels returns it last among the built-in entries.
		Channel telemadridsat = new Channel("Telemadrid SAT/La Otra", "tv_telemadridsat", new ArrayList<Programm>(), chanCat114, "http://feeds.example/core/elpais/telemadrid-sat.xml", "flash");
		allChannels.add(telemadridsat);

		ArrayList<String> chanCat115 = new ArrayList<String>();
		chanCat115.add(catAutonomicasSat);
		Channel tv5 = new Channel("TV5 Monde", "tv_tv5", new ArrayList<Programm>(), chanCat115, "http://feeds.example/core/elpais/tv5monde.xml", "");
		allChannels.add(tv5);

		ArrayList<String> chanCat116 = new ArrayList<String>();
		chanCat116.add(catAutonomicasSat);
		Channel chan62 = new Channel("Super 3", "tv_super3", new ArrayList<Programm>(), chanCat116, "http://feeds.example/core/elpais/super-3.xml", "");
		allChannels.add(chan62);

		/****************************************
		 * RADIOS DEL USUARIO CARGADAS DE LA BD
		 ***************************************/
		DataBaseRadio db = new DataBaseRadio(mContext);
		// User radios are read once, while the class initialises, and the database is closed
		// straight after the read. Rows stored later reach allChannels only if other code adds
		// them to the list that getChannels returns. If getUserRadios throws, class initialisation
		// fails as a whole.
		ArrayList<Channel> radios = db.getUserRadios();
		db.close();
		// Appending here places user radios after the TV channels and before the built-in radios.
		// getChannelByName returns the first name match, so a user radio with the same name as a
		// built-in radio is the one found.
		allChannels.addAll(radios);

		/****************************************
		 * RADIOS
		 ***************************************/
		ArrayList<String> chanCat117 = new ArrayList<String>();
		// Every built-in radio carries catRadio alone, and none uses "flash", so getStreamChannels
		// never returns a built-in radio, whatever its stream type.
		chanCat117.add(catRadio);
		Channel rneradionacional = new Channel("RNE Radio Nacional", "tv_rneradionacional", new ArrayList<Programm>(), chanCat117, "http://feeds.example/core/radio/RNE_Radio_Nacional.xml", "radio");
		allChannels.add(rneradionacional);

		ArrayList<String> chanCat118 = new ArrayList<String>();
		chanCat118.add(catRadio);
		Channel cadenaser = new Channel("Cadena SER", "tv_cadenaser", new ArrayList<Programm>(), chanCat118, "http://feeds.example/core/radio/Cadena_SER.xml", "radio");
		allChannels.add(cadenaser);

		ArrayList<String> chanCat119 = new ArrayList<String>();
		chanCat119.add(catRadio);
		Channel ondaceroradio = new Channel("Onda Cero Radio", "tv_ondaceroradio", new ArrayList<Programm>(), chanCat119, "http://feeds.example/core/radio/Onda_Cero_Radio.xml", "radio");
		allChannels.add(ondaceroradio);

		ArrayList<String> chanCat120 = new ArrayList<String>();
		chanCat120.add(catRadio);
		Channel cope = new Channel("COPE", "tv_cope", new ArrayList<Programm>(), chanCat120, "http://feeds.example/core/radio/COPE.xml", "radio");
		allChannels.add(cope);

		ArrayList<String> chanCat121 = new ArrayList<String>();
		chanCat121.add(catRadio);
		Channel puntoradio = new Channel("Punto Radio", "tv_puntoradio", new ArrayList<Programm>(), chanCat121, "http://feeds.example/core/radio/Punto_Radio.xml", "radio");
		allChannels.add(puntoradio);

		ArrayList<String> chanCat122 = new ArrayList<String>();
		chanCat122.add(catRadio);
		// An empty stream type here, as with several other radios, differs from "radio" only in
		// the value getStreamType returns; nothing in this class treats the two differently.
		Channel radiointereconomia = new Channel("Radio Intereconomia", "tv_radiointereconomia", new ArrayList<Programm>(), chanCat122, "http://feeds.example/core/radio/Radio_Intereconomia.xml", "");
		allChannels.add(radiointereconomia);

		ArrayList<String> chanCat123 = new ArrayList<String>();
		chanCat123.add(catRadio);
		Channel rneradio5todonoticias = new Channel("RNE Radio 5 Todo Noticias", "tv_rneradio5todonoticias", new ArrayList<Programm>(), chanCat123, "http://feeds.example/core/radio/RNE_Radio_5_Todo_Noticias.xml", "radio");
		allChannels.add(rneradio5todonoticias);

		ArrayList<String> chanCat124 = new ArrayList<String>();
		chanCat124.add(catRadio);
		Channel rneradioclasica = new Channel("RNE Radio Clasica", "tv_rneradioclasica", new ArrayList<Programm>(), chanCat124, "http://feeds.example/core/radio/RNE_Radio_Clasica.xml", "radio");
		allChannels.add(rneradioclasica);

		ArrayList<String> chanCat125 = new ArrayList<String>();
		chanCat125.add(catRadio);
		Channel c0principales = new Channel("40 Principales", "tv_40principales", new ArrayList<Programm>(), chanCat125, "http://feeds.example/core/radio/40_Principales.xml", "radio");
		allChannels.add(c0principales);

		ArrayList<String> chanCat126 = new ArrayList<String>();
		chanCat126.add(catRadio);
		Channel europafm = new Channel("Europa FM", "tv_europafm", new ArrayList<Programm>(), chanCat126, "http://feeds.example/core/radio/Europa_FM.xml", "radio");
		allChannels.add(europafm);

		ArrayList<String> chanCat127 = new ArrayList<String>();
		chanCat127.add(catRadio);
		Channel kissfm = new Channel("Kiss FM", "tv_kissfm", new ArrayList<Programm>(), chanCat127, "http://feeds.example/core/radio/Kiss_FM.xml", "");
		allChannels.add(kissfm);

		ArrayList<String> chanCat128 = new ArrayList<String>();
		chanCat128.add(catRadio);
		Channel m80radio = new Channel("M80 Radio", "tv_m80radio", new ArrayList<Programm>(), chanCat128, "http://feeds.example/core/radio/M80_Radio.xml", "radio");
		allChannels.add(m80radio);

		ArrayList<String> chanCat129 = new ArrayList<String>();
		chanCat129.add(catRadio);
		Channel cadena100 = new Channel("Cadena 100", "tv_cadena100", new ArrayList<Programm>(), chanCat129, "http://feeds.example/core/radio/Cadena_100.xml", "");
		allChannels.add(cadena100);

		ArrayList<String> chanCat130 = new ArrayList<String>();
		chanCat130.add(catRadio);
		Channel cadenadial = new Channel("Cadena Dial", "tv_cadenadial", new ArrayList<Programm>(), chanCat130, "http://feeds.example/core/radio/Cadena_Dial.xml", "radio");
		allChannels.add(cadenadial);

		ArrayList<String> chanCat131 = new ArrayList<String>();
		chanCat131.add(catRadio);
		Channel radiole = new Channel("Radiole", "tv_radiole", new ArrayList<Programm>(), chanCat131, "http://feeds.example/core/radio/Radiole.xml", "");
		allChannels.add(radiole);

		ArrayList<String> chanCat132 = new ArrayList<String>();
		chanCat132.add(catRadio);
		Channel rneradio3 = new Channel("RNE Radio 3", "tv_rneradio3", new ArrayList<Programm>(), chanCat132, "http://feeds.example/core/radio/RNE_Radio_3.xml", "radio");
		allChannels.add(rneradio3);

		ArrayList<String> chanCat133 = new ArrayList<String>();
		chanCat133.add(catRadio);
		Channel rockandgol = new Channel("Rock and Gol", "tv_rockandgol", new ArrayList<Programm>(), chanCat133, "http://feeds.example/core/radio/Rock_and_Gol.xml", "radio");
		allChannels.add(rockandgol);

		ArrayList<String> chanCat134 = new ArrayList<String>();
		chanCat134.add(catRadio);
		Channel radiomarca = new Channel("Radio Marca", "tv_radiomarca", new ArrayList<Programm>(), chanCat134, "http://feeds.example/core/radio/Radio_Marca.xml", "radio");
		allChannels.add(radiomarca);

		ArrayList<String> chanCat135 = new ArrayList<String>();
		chanCat135.add(catRadio);
		Channel flaixfm = new Channel("Flaix FM", "tv_flaixfm", new ArrayList<Programm>(), chanCat135, "http://feeds.example/core/radio/Flaix_FM.xml", "radio");
		allChannels.add(flaixfm);

		ArrayList<String> chanCat136 = new ArrayList<String>();
		chanCat136.add(catRadio);
		Channel locafm = new Channel("Loca FM", "tv_locafm", new ArrayList<Programm>(), chanCat136, "http://feeds.example/core/radio/Loca_FM.xml", "radio");
		allChannels.add(locafm);

		ArrayList<String> chanCat137 = new ArrayList<String>();
		chanCat137.add(catRadio);
		Channel maximafm = new Channel("Maxima FM", "tv_maximafm", new ArrayList<Programm>(), chanCat137, "http://feeds.example/core/radio/Maxima_FM.xml", "radio");
		allChannels.add(maximafm);

		ArrayList<String> chanCat138 = new ArrayList<String>();
		chanCat138.add(catRadio);
		Channel radiomaria = new Channel("Radio Maria", "tv_radiomaria", new ArrayList<Programm>(), chanCat138, "http://feeds.example/core/radio/Radio_Maria.xml", "");
		allChannels.add(radiomaria);

		ArrayList<String> chanCat139 = new ArrayList<String>();
		chanCat139.add(catRadio);
		Channel radioteletaxi = new Channel("Radio Tele Taxi", "tv_radioteletaxi", new ArrayList<Programm>(), chanCat139, "http://feeds.example/core/radio/Radio_Tele_Taxi.xml", "");
		allChannels.add(radioteletaxi);

		ArrayList<String> chanCat140 = new ArrayList<String>();
		chanCat140.add(catRadio);
		Channel radiovoz = new Channel("Radio Voz", "tv_radiovoz", new ArrayList<Programm>(), chanCat140, "http://feeds.example/core/radio/Radio_Voz.html.xml", "");
		allChannels.add(radiovoz);

		ArrayList<String> chanCat141 = new ArrayList<String>();
		chanCat141.add(catRadio);
		Channel vaughanradio = new Channel("Vaughan Radio", "tv_vaughanradio", new ArrayList<Programm>(), chanCat141, "http://feeds.example/core/radio/Vaughan_Radio.xml", "radio");
		allChannels.add(vaughanradio);

		ArrayList<String> chanCat142 = new ArrayList<String>();
		chanCat142.add(catRadio);
		Channel ondamadrid = new Channel("Onda Madrid", "tv_ondamadrid", new ArrayList<Programm>(), chanCat142, "http://feeds.example/core/radio/Onda_Madrid.xml", "");
		allChannels.add(ondamadrid);

		ArrayList<String> chanCat143 = new ArrayList<String>();
		chanCat143.add(catRadio);
		Channel catalunyacultura = new Channel("Catalunya Cultura", "tv_catalunyacultura", new ArrayList<Programm>(), chanCat143, "http://feeds.example/core/radio/Catalunya_Cultura.xml", "");
		allChannels.add(catalunyacultura);

		ArrayList<String> chanCat144 = new ArrayList<String>();
		chanCat144.add(catRadio);
		Channel catalunyainformacio = new Channel("Catalunya Informacio", "tv_catalunyainformacio", new ArrayList<Programm>(), chanCat144, "http://feeds.example/core/radio/Catalunya_Informacio.xml",
				"radio");
		allChannels.add(catalunyainformacio);

		ArrayList<String> chanCat145 = new ArrayList<String>();
		chanCat145.add(catRadio);
		Channel catalunyamusica = new Channel("Catalunya Musica", "tv_catalunyamusica", new ArrayList<Programm>(), chanCat145, "http://feeds.example/core/radio/Catalunya_Musica.xml", "radio");
		allChannels.add(catalunyamusica);

		ArrayList<String> chanCat146 = new ArrayList<String>();
		chanCat146.add(catRadio);
		Channel catalunyaradio = new Channel("Catalunya Radio", "tv_catalunyaradio", new ArrayList<Programm>(), chanCat146, "http://feeds.example/core/radio/Catalunya_Radio.xml", "radio");
		allChannels.add(catalunyaradio);

		ArrayList<String> chanCat147 = new ArrayList<String>();
		chanCat147.add(catRadio);
		Channel comradio = new Channel("COMRadio", "tv_comradio", new ArrayList<Programm>(), chanCat147, "http://feeds.example/core/radio/COMRadio.xml", "");
		allChannels.add(comradio);

		ArrayList<String> chanCat148 = new ArrayList<String>();
		chanCat148.add(catRadio);
		Channel onacatalana = new Channel("Ona Catalana", "tv_onacatalana", new ArrayList<Programm>(), chanCat148, "http://feeds.example/core/radio/Ona_Catalana.xml", "");
		allChannels.add(onacatalana);

		ArrayList<String> chanCat149 = new ArrayList<String>();
		chanCat149.add(catRadio);
		Channel radioflaixbac = new Channel("Radio Flaixbac", "tv_radioflaixbac", new ArrayList<Programm>(), chanCat149, "http://feeds.example/core/radio/Radio_Flaixbac.xml", "");
		allChannels.add(radioflaixbac);

		ArrayList<String> chanCat150 = new ArrayList<String>();
		chanCat150.add(catRadio);
		Channel canalfiestaradio = new Channel("Canal Fiesta Radio", "tv_canalfiestaradio", new ArrayList<Programm>(), chanCat150, "http://feeds.example/core/radio/Canal_Fiesta_Radio.xml", "radio");
		allChannels.add(canalfiestaradio);

		ArrayList<String> chanCat151 = new ArrayList<String>();
		chanCat151.add(catRadio);
		Channel canalsurradio = new Channel("Canal Sur Radio", "tv_canalsurradio", new ArrayList<Programm>(), chanCat151, "http://feeds.example/core/radio/Canal_Sur_Radio.xml", "radio");
		allChannels.add(canalsurradio);

		ArrayList<String> chanCat152 = new ArrayList<String>();
		chanCat152.add(catRadio);
		Channel radioeuskadi = new Channel("Radio Euskadi", "tv_radioeuskadi", new ArrayList<Programm>(), chanCat152, "http://feeds.example/core/radio/Radio_Euskadi.xml", "radio");
		allChannels.add(radioeuskadi);

		ArrayList<String> chanCat153 = new ArrayList<String>();
		chanCat153.add(catRadio);
		Channel radiovitoria = new Channel("Radio Vitoria", "tv_radiovitoria", new ArrayList<Programm>(), chanCat153, "http://feeds.example/core/radio/Radio_Vitoria.xml", "radio");
		allChannels.add(radiovitoria);

		ArrayList<String> chanCat154 = new ArrayList<String>();
		chanCat154.add(catRadio);
		Channel gaztea = new Channel("Gaztea", "tv_gaztea", new ArrayList<Programm>(), chanCat154, "http://feeds.example/core/radio/Gaztea.xml", "radio");
		allChannels.add(gaztea);

		ArrayList<String> chanCat155 = new ArrayList<String>();
		chanCat155.add(catRadio);
		Channel eitbmusica = new Channel("EITB Musica", "tv_eitbmusica", new ArrayList<Programm>(), chanCat155, "http://feeds.example/core/radio/EITB_Musica.xml", "");
		allChannels.add(eitbmusica);

		ArrayList<String> chanCat156 = new ArrayList<String>();
		chanCat156.add(catRadio);
		Channel euskadiirratia = new Channel("Euskadi Irratia", "tv_euskadiirratia", new ArrayList<Programm>(), chanCat156, "http://feeds.example/core/radio/Euskadi_Irratia.xml", "radio");
		allChannels.add(euskadiirratia);

		ArrayList<String> chanCat157 = new ArrayList<String>();
		chanCat157.add(catRadio);
		Channel radioandalucia = new Channel("Radio Andalucia", "tv_radioandalucia", new ArrayList<Programm>(), chanCat157, "http://feeds.example/core/radio/Radio_Andalucia.xml", "radio");
		allChannels.add(radioandalucia);

		ArrayList<String> chanCat158 = new ArrayList<String>();
		chanCat158.add(catRadio);
		Channel canalflamencoradio = new Channel("Canal Flamenco Radio", "tv_canalflamencoradio", new ArrayList<Programm>(), chanCat158, "http://feeds.example/core/radio/Canal_Flamenco_Radio.xml", "radio");
		allChannels.add(canalflamencoradio);

		ArrayList<String> chanCat159 = new ArrayList<String>();
		chanCat159.add(catRadio);
		Channel aragonradio = new Channel("Aragon Radio", "tv_aragonradio", new ArrayList<Programm>(), chanCat159, "http://feeds.example/core/radio/Aragon_Radio.xml", "radio");
		allChannels.add(aragonradio);

		ArrayList<String> chanCat160 = new ArrayList<String>();
		chanCat160.add(catRadio);
		Channel ondaregionaldemurcia = new Channel("Onda Regional de Murcia", "tv_ondaregionaldemurcia", new ArrayList<Programm>(), chanCat160,
				"http://feeds.example/core/radio/Onda_Regional_de_Murcia.xml", "");
		allChannels.add(ondaregionaldemurcia);

		ArrayList<String> chanCat161 = new ArrayList<String>();
		chanCat161.add(catRadio);
		Channel radiogalega = new Channel("Radio Galega", "tv_radiogalega", new ArrayList<Programm>(), chanCat161, "http://feeds.example/core/radio/Radio_Galega.xml", "");
		allChannels.add(radiogalega);

		ArrayList<String> chanCat162 = new ArrayList<String>();
		chanCat162.add(catRadio);
		Channel radiogalegamusica = new Channel("Radio Galega Musica", "tv_radiogalegamusica", new ArrayList<Programm>(), chanCat162, "http://feeds.example/core/radio/Radio_Galega_Musica.xml", "");
		allChannels.add(radiogalegamusica);

		ArrayList<String> chanCat163 = new ArrayList<String>();
		chanCat163.add(catRadio);
		Channel cadenasiradio = new Channel("Cadena Si Radio", "tv_cadenasiradio", new ArrayList<Programm>(), chanCat163, "http://feeds.example/core/radio/Cadena_Si_Radio.xml", "");
		allChannels.add(cadenasiradio);

		ArrayList<String> chanCat164 = new ArrayList<String>();
		chanCat164.add(catRadio);
		Channel radiodelprincipadodeasturias = new Channel("Radio del Principado de Asturias", "tv_radiodelprincipadodeasturias", new ArrayList<Programm>(), chanCat164,
				"http://feeds.example/core/radio/Radio_del_Principado_de_Asturias.xml", "");
		allChannels.add(radiodelprincipadodeasturias);

		ArrayList<String> chanCat165 = new ArrayList<String>();
		chanCat165.add(catRadio);
		Channel rac1 = new Channel("Rac 1", "tv_rac1", new ArrayList<Programm>(), chanCat165, "http://feeds.example/core/radio/Rac_1.xml", catRadio);
		allChannels.add(rac1);

		ArrayList<String> chanCat166 = new ArrayList<String>();
		chanCat166.add(catRadio);
		Channel radiocastillalamancha = new Channel("Radio Castilla La Mancha", "tv_radiocastillalamancha", new ArrayList<Programm>(), chanCat166,
				"http://feeds.example/core/radio/Radio_Castilla_La_Mancha.xml", "");
		allChannels.add(radiocastillalamancha);

		ArrayList<String> chanCat167 = new ArrayList<String>();
		chanCat167.add(catRadio);
		Channel esradio = new Channel("esRadio", "tv_esradio", new ArrayList<Programm>(), chanCat167, "http://feeds.example/core/radio/esRadio.xml", "radio");
		allChannels.add(esradio);

		ArrayList<String> chanCat168 = new ArrayList<String>();
		chanCat168.add(catRadio);
		Channel c86radio = new Channel("98.6 Radio", "tv_986radio", new ArrayList<Programm>(), chanCat168, "http://feeds.example/core/radio/98_6_Radio.xml", "radio");
		allChannels.add(c86radio);

		ArrayList<String> chanCat169 = new ArrayList<String>();
		chanCat169.add(catRadio);
		Channel rneexterior = new Channel("RNE Exterior", "tv_rneexterior", new ArrayList<Programm>(), chanCat169, "http://feeds.example/core/radio/RNE_Exterior.xml", "radio");
		allChannels.add(rneexterior);

		ArrayList<String> chanCat170 = new ArrayList<String>();
		chanCat170.add(catRadio);
		Channel rne4catalunya = new Channel("RNE4 Catalunya", "tv_rne4catalunya", new ArrayList<Programm>(), chanCat170, "http://feeds.example/core/radio/RNE4_Catalunya.xml", "radio");
		allChannels.add(rne4catalunya);

		ArrayList<String> chanCat171 = new ArrayList<String>();
		chanCat171.add(catRadio);
		Channel radioplaneta = new Channel("Radio Planeta", "tv_radioplaneta", new ArrayList<Programm>(), chanCat171, "http://feeds.example/core/radio/Radio_Planeta.xml", "radio");
		allChannels.add(radioplaneta);

		ArrayList<String> chanCat172 = new ArrayList<String>();
		chanCat172.add(catRadio);
		Channel emisionpirata = new Channel("Emision Pirata", "tv_emisionpirata", new ArrayList<Programm>(), chanCat172, "http://feeds.example/core/radio/Emision_Pirata.xml", "radio");
		allChannels.add(emisionpirata);

		ArrayList<String> chanCat173 = new ArrayList<String>();
		chanCat173.add(catRadio);
		Channel ibizaglobal = new Channel("Ibiza Global", "tv_ibizaglobal", new ArrayList<Programm>(), chanCat173, "http://feeds.example/core/radio/Ibiza_Global.xml", "radio");
		allChannels.add(ibizaglobal);

		ArrayList<String> chanCat174 = new ArrayList<String>();
		chanCat174.add(catRadio);
		Channel flaixbac = new Channel("Flaixbac", "tv_flaixbac", new ArrayList<Programm>(), chanCat174, "http://feeds.example/core/radio/Flaixbac.xml", "radio");
		allChannels.add(flaixbac);

		ArrayList<String> chanCat175 = new ArrayList<String>();
		chanCat175.add(catRadio);
		Channel onafm = new Channel("Ona FM", "tv_onafm", new ArrayList<Programm>(), chanCat175, "http://feeds.example/core/radio/Ona_FM.xml", "radio");
		allChannels.add(onafm);

		ArrayList<String> chanCat176 = new ArrayList<String>();
		chanCat176.add(catRadio);
		Channel extremaduraradio = new Channel("Extremadura Radio", "tv_extremaduraradio", new ArrayList<Programm>(), chanCat176, "http://feeds.example/core/radio/Extremadura_Radio.xml",
				"radio");
		allChannels.add(extremaduraradio);

		ArrayList<String> chanCat177 = new ArrayList<String>();
		chanCat177.add(catRadio);
		Channel icatfm = new Channel("iCat FM", "tv_icatfm", new ArrayList<Programm>(), chanCat177, "http://feeds.example/core/radio/iCat_FM.xml", "radio");
		allChannels.add(icatfm);

		ArrayList<String> chanCat178 = new ArrayList<String>();
		chanCat178.add(catRadio);
		Channel rac105 = new Channel("Rac105", "tv_rac105", new ArrayList<Programm>(), chanCat178, "http://feeds.example/core/radio/Rac105.xml", "radio");
		allChannels.add(rac105);

		ArrayList<String> chanCat179 = new ArrayList<String>();
		chanCat179.add(catRadio);
		Channel musicatles = new Channel("MusiCatles", "tv_musicatles", new ArrayList<Programm>(), chanCat179, "http://feeds.example/core/radio/MusiCatles.xml", "radio");
		allChannels.add(musicatles);

		ArrayList<String> chanCat180 = new ArrayList<String>();
		chanCat180.add(catRadio);
		Channel totcat = new Channel("TotCat", "tv_totcat", new ArrayList<Programm>(), chanCat180, "http://feeds.example/core/radio/TotCat.xml", "radio");
		allChannels.add(totcat);

		ArrayList<String> chanCat181 = new ArrayList<String>();
		chanCat181.add(catRadio);
		Channel medeafm = new Channel("Medea FM", "tv_medeafm", new ArrayList<Programm>(), chanCat181, "http://feeds.example/core/radio/Medea_FM.xml", "radio");
		allChannels.add(medeafm);

		ArrayList<String> chanCat182 = new ArrayList<String>();
		chanCat182.add(catRadio);
		Channel mediterradio = new Channel("Mediterradio", "tv_mediterradio", new ArrayList<Programm>(), chanCat182, "http://feeds.example/core/radio/Mediterradio.xml", "radio");
		allChannels.add(mediterradio);

		ArrayList<String> chanCat183 = new ArrayList<String>();
		chanCat183.add(catRadio);
		Channel xahrazad = new Channel("Xahrazad", "tv_xahrazad", new ArrayList<Programm>(), chanCat183, "http://feeds.example/core/radio/Xahrazad.xml", "radio");
		allChannels.add(xahrazad);

		ArrayList<String> chanCat184 = new ArrayList<String>();
		chanCat184.add(catRadio);
		Channel hitfm = new Channel("Hit FM", "tv_hitfm", new ArrayList<Programm>(), chanCat184, "http://feeds.example/core/radio/Hit_FM.xml", "radio");
		allChannels.add(hitfm);

		ArrayList<String> chanCat185 = new ArrayList<String>();
		chanCat185.add(catRadio);
		Channel radiopopular = new Channel("Radio Popular", "tv_radiopopular", new ArrayList<Programm>(), chanCat185, "http://feeds.example/core/radio/Radio_Popular.xml", "radio");
		allChannels.add(radiopopular);

		ArrayList<String> chanCat186 = new ArrayList<String>();
		chanCat186.add(catRadio);
		// From Radio PAI on, every entry passes the same second argument, "tv_radiogenerico",
		// unlike the per-channel values above. Their names are still distinct, so getChannelByName
		// and the guide queries keep them apart.
		Channel radiopai = new Channel("Radio PAI", "tv_radiogenerico", new ArrayList<Programm>(), chanCat186, "http://feeds.example/core/radio/Radio_PAI.xml", "radio");
		allChannels.add(radiopai);

		ArrayList<String> chanCat187 = new ArrayList<String>();
		chanCat187.add(catRadio);
		Channel dreamsradio = new Channel("Dreams Radio", "tv_radiogenerico", new ArrayList<Programm>(), chanCat187, "http://feeds.example/core/radio/Dreams_Radio.xml", "radio");
		allChannels.add(dreamsradio);

		ArrayList<String> chanCat188 = new ArrayList<String>();
		chanCat188.add(catRadio);
		Channel sevillaFCRadio = new Channel("Sevilla FC Radio", "tv_radiogenerico", new ArrayList<Programm>(), chanCat188, "http://feeds.example/core/radio/Sevilla_FC_Radio.xml", "radio");
		allChannels.add(sevillaFCRadio);

		ArrayList<String> chanCat189 = new ArrayList<String>();
		chanCat189.add(catRadio);
		Channel radionervion = new Channel("Radio Nervion", "tv_radiogenerico", new ArrayList<Programm>(), chanCat189, "http://feeds.example/core/radio/radio_nervion.xml", "radio");
		allChannels.add(radionervion);
		
		ArrayList<String> chanCat190 = new ArrayList<String>();
		chanCat190.add(catRadio);
		Channel radiogorbea = new Channel("Radio Gorbea", "tv_radiogenerico", new ArrayList<Programm>(), chanCat190, "http://feeds.example/core/radio/Radio_Gorbea.xml", "radio");
		allChannels.add(radiogorbea);
		
		ArrayList<String> chanCat191 = new ArrayList<String>();
		chanCat191.add(catRadio);
		Channel radiosol = new Channel("Radio Sol XXI", "tv_radiogenerico", new ArrayList<Programm>(), chanCat191, "http://feeds.example/core/radio/Radio_Sol.xml", "radio");
		allChannels.add(radiosol);
		
		ArrayList<String> chanCat192 = new ArrayList<String>();
		chanCat192.add(catRadio);
		Channel radiotropical = new Channel("Radio Tropical", "tv_radiogenerico", new ArrayList<Programm>(), chanCat192, "http://feeds.example/core/radio/Radio_Tropical.xml", "radio");
		allChannels.add(radiotropical);
		
		ArrayList<String> chanCat193 = new ArrayList<String>();
		chanCat193.add(catRadio);
		Channel radiorabel = new Channel("Radio Rabel", "tv_radiogenerico", new ArrayList<Programm>(), chanCat193, "http://feeds.example/core/radio/Radio_Rabel.xml", "radio");
		allChannels.add(radiorabel);
		
		ArrayList<String> chanCat194 = new ArrayList<String>();
		chanCat194.add(catRadio);
		Channel ibizasonica = new Channel("Ibiza Sonica", "tv_radiogenerico", new ArrayList<Programm>(), chanCat194, "http://feeds.example/core/radio/ibiza_sonica.xml", "radio");
		allChannels.add(ibizasonica);
		
		ArrayList<String> chanCat195 = new ArrayList<String>();
		chanCat195.add(catRadio);
		Channel radioamnesia = new Channel("Radio Amnesia", "tv_radiogenerico", new ArrayList<Programm>(), chanCat195, "http://feeds.example/core/radio/Radio_Amnesia.xml", "radio");
		allChannels.add(radioamnesia);
		
		ArrayList<String> chanCat196 = new ArrayList<String>();
		chanCat196.add(catRadio);
		Channel gumfm = new Channel("Gum FM", "tv_radiogenerico", new ArrayList<Programm>(), chanCat196, "http://feeds.example/core/radio/Gum_FM.xml", "radio");
		allChannels.add(gumfm);
		
		ArrayList<String> chanCat197 = new ArrayList<String>();
		chanCat197.add(catRadio);
		Channel bcnradio = new Channel("BCN Radio", "tv_radiogenerico", new ArrayList<Programm>(), chanCat197, "http://feeds.example/core/radio/bcnradio.xml", "radio");
		allChannels.add(bcnradio);
		
		ArrayList<String> chanCat198 = new ArrayList<String>();
		chanCat198.add(catRadio);
		Channel planetradio = new Channel("Planet Radio", "tv_radiogenerico", new ArrayList<Programm>(), chanCat198, "http://feeds.example/core/radio/Planet_Radio.xml", "radio");
		allChannels.add(planetradio);

		ArrayList<String> chanCat199 = new ArrayList<String>();
		chanCat199.add(catRadio);
		// Several radios from here on share the same feed URL. No method in this class reads that
		// argument, so the sharing has no effect on the guide requests, which are keyed on channel
		// name.
		Channel pueblonuevo = new Channel("Radio Pueblo Nuevo", "tv_radiogenerico", new ArrayList<Programm>(), chanCat199, "http://feeds.example/core/radio/Radio_Generico.xml", "radio");
		allChannels.add(pueblonuevo);

		ArrayList<String> chanCat200 = new ArrayList<String>();
		chanCat200.add(catRadio);
		Channel radioclm = new Channel("Radio CLM", "tv_radiogenerico", new ArrayList<Programm>(), chanCat200, "http://feeds.example/core/radio/Radio_Generico.xml", "radio");
		allChannels.add(radioclm);

		ArrayList<String> chanCat201 = new ArrayList<String>();
		chanCat201.add(catRadio);
		Channel radiofusion = new Channel("Radio Fusion", "tv_radiogenerico", new ArrayList<Programm>(), chanCat201, "http://feeds.example/core/radio/Radio_Generico.xml", "radio");
		allChannels.add(radiofusion);

		ArrayList<String> chanCat202 = new ArrayList<String>();
		chanCat202.add(catRadio);
		Channel radiomillenium = new Channel("Radio Millenium MX", "tv_radiogenerico", new ArrayList<Programm>(), chanCat202, "http://feeds.example/core/radio/Radio_Generico.xml", "radio");
		allChannels.add(radiomillenium);

		ArrayList<String> chanCat203 = new ArrayList<String>();
		chanCat203.add(catRadio);
		Channel rmradio = new Channel("RM Radio", "tv_radiogenerico", new ArrayList<Programm>(), chanCat203, "http://feeds.example/core/radio/Radio_Generico.xml", "radio");
		allChannels.add(rmradio);

		ArrayList<String> chanCat204 = new ArrayList<String>();
		chanCat204.add(catRadio);
		Channel radioponiente = new Channel("Radio Poniente", "tv_radiogenerico", new ArrayList<Programm>(), chanCat204, "http://feeds.example/core/radio/Radio_Generico.xml", "radio");
		allChannels.add(radioponiente);

		ArrayList<String> chanCat205 = new ArrayList<String>();
		chanCat205.add(catRadio);
		Channel segreradio = new Channel("Segre Radio", "tv_radiogenerico", new ArrayList<Programm>(), chanCat205, "http://feeds.example/core/radio/Radio_Generico.xml", "radio");
		allChannels.add(segreradio);

	}

	/***************************************************************
	 * FIN INICIALIZACION DE CANALES E INFORMACION
	 **************************************************************/

	/*
	 * (non-Javadoc)
	 * @see org.eu.guiatv.dao.ProgrammingDAO#getCategories()
	 */
	@Override
	public ArrayList<String> getCategories() throws DAOException {
		// Copies CATEGORIAS into a fresh list in array order, so callers can add or remove entries
		// without touching the static array. Each call allocates a new list of the 13 labels and
		// never fails, despite the throws clause.
		ArrayList<String> categories = new ArrayList<String>();

		for (int i = 0; i < CATEGORIAS.length; i++) {
			categories.add(CATEGORIAS[i]);
		}

		return categories;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eu.guiatv.dao.ProgrammingDAO#getChannels()
	 */
	@Override
	public ArrayList<Channel> getChannels() throws DAOException {
		// Returns the static list itself, not a copy. Anything a caller adds, removes or changes
		// on it, or on its Channel objects, is seen by every later call of every method here,
		// because all lookups iterate this same list. Nothing here guards it against concurrent
		// modification.
		return allChannels;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eu.guiatv.dao.ProgrammingDAO#getChannelsByCategory(java.lang.String)
	 */
	@Override
	public ArrayList<Channel> getChannelsByCategory(String category) throws DAOException {

		// This is a linear scan in allChannels order. A channel is added once for each of its
		// categories equal to the argument, so a category string repeated within one channel's
		// list would add that channel twice; no built-in entry repeats one. A null argument
		// matches nothing and yields an empty list.
		ArrayList<Channel> channelsInCategory = new ArrayList<Channel>();

		Iterator<Channel> it = allChannels.iterator();

		while (it.hasNext()) {
			Channel ch = it.next();
			Iterator<String> it2 = ch.getCategories().iterator();
			while (it2.hasNext()) {
				String chCategory = it2.next();
				// The comparison is the exact, case-sensitive String.equals. A category that
				// differs from the resource label only in case or spacing finds no channels.
				if (chCategory.equals(category)) {
					channelsInCategory.add(ch);
				}
			}

		}
		return channelsInCategory;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eu.guiatv.dao.ProgrammingDAO#getChannel(java.lang.String)
	 */
	@Override
	public Channel getChannel(String channelName) throws DAOException {
		ArrayList<Programm> programming = null;
		ArrayList<String> categories = new ArrayList<String>();
		String url = "";
		String streamType = "";

		// Builds a detached Channel instead of looking the name up. It is not in allChannels, it
		// has the fixed second value "tv_0001", no categories, an empty URL and stream type, and a
		// null programming list. Callers that read its programs must handle null; getChannelByName
		// is the catalogue lookup.
		Channel c = new Channel(channelName, "tv_0001", programming, categories, url, streamType);
		return c;
	}

	/*
	 * (non-Javadoc)
	 * @seeorg.eu.guiatv.dao.ProgrammingDAO#getChannelProgramming(java.lang.
	 * String, int)
	 */
	@Override
	public ArrayList<Programm> getChannelProgramming(String channelName, int day) throws DAOException {
		// getChannelByName returns null for an unknown name, and getFullDayProgramming reads
		// channel.getName(). The name must therefore match a catalogue entry exactly for any
		// accepted day value.
		Channel channel = getChannelByName(channelName);
		Log.d(TAG, "CHANNEL NAME: " + channelName);
		ArrayList<Programm> programming = new ArrayList<Programm>();

		// All three cases pass the same constant on, so the switch only filters accepted day
		// values, and getFullDayProgramming does the mapping to the guide's query word. A day
		// matching none of them skips every case and returns the empty list created above, with no
		// cache or network access.
		switch (day) {
		case TODAY:
			programming = getFullDayProgramming(channel, TODAY);
			break;

		case TOMORROW:
			programming = getFullDayProgramming(channel, TOMORROW);
			break;

		case TOMORROW_POST:
			programming = getFullDayProgramming(channel, TOMORROW_POST);
			break;
		}

		return programming;
	}

	/**
	 * Obtiene un canal desde la lista de canales a partir de un nombre de
	 * canal.
	 * @param chName nombre del canal
	 * @return Channel canal, o null si no existe
	 */
	@Override
	public Channel getChannelByName(String chName) {

		Iterator<Channel> it = allChannels.iterator();

		// The first channel whose name equals chName exactly is returned, so with duplicate names
		// the earlier entry wins. An unknown or null name scans the whole list and falls through
		// to null.
		while (it.hasNext()) {
			Channel ch = it.next();
			if (ch.getName().equals(chName)) {
				return ch;
			}
		}

		return null;
	}

	private String getFileName(String url) {
		// The cache file name is the decimal String.hashCode of the full URL, so it can begin with
		// a minus sign. Two different URLs with equal hash codes would share one cache file. The
		// day word is part of the URL, so today, tomorrow and post for one channel get separate
		// files.
		return "" + url.hashCode();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eu.guiatv.dao.ProgrammingDAO#getProgramsByCategory(java.lang.String)
	 */
	@Override
	public ArrayList<Programm> getProgramsByCategory(String category) throws DAOException {

		ArrayList<Programm> programming = new ArrayList<Programm>();
		// The category text goes through URLParamEncoder before it is appended to the query. With
		// useCache false every call is a live request and writes no file. A network or parse
		// failure comes back as an empty list, because nothing in this method throws DAOException.
		String url = "http://guide.example/guiatv/?cmd=category&category=" + URLParamEncoder.encode(category);

		programming = getFeedFromURLDB(url, false);

		return programming;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eu.guiatv.dao.ProgrammingDAO#getProgramsByQuery(java.lang.String)
	 */
	@Override
	public ArrayList<Programm> getProgramsByQuery(String querySearch) throws DAOException {

		ArrayList<Programm> programming = new ArrayList<Programm>();
		// Search follows the category path: the encoded query is appended, each call fetches live
		// with no caching, and a failed request cannot be told apart from a search with no
		// results.
		String url = "http://guide.example/guiatv/?cmd=search&query=" + URLParamEncoder.encode(querySearch);

		programming = getFeedFromURLDB(url, false);
		return programming;
	}

	/**
	 * Obtiene la programacion de un dia de un canal.
	 * @param channel canal
	 * @param day dia (0 hoy, 1 manana, 2 pasado manana)
	 * @return la programacion del dia obtenida del servidor o del cache.
	 */
	private ArrayList<Programm> getFullDayProgramming(Channel channel, int day) {
		// Maps the day constant to the guide's word: TODAY to "today", TOMORROW to "tomorrow",
		// TOMORROW_POST to "post", and any other value falls back to "today". For example, Cuatro
		// with TOMORROW gives cmd=tomorrow followed by channel= and the encoded name "Cuatro".
		ArrayList<Programm> programming = new ArrayList<Programm>();
		String url = null;
		String when;

		switch (day) {
		case TODAY:
			when = "today";
			break;

		case TOMORROW:
			when = "tomorrow";
			break;

		case TOMORROW_POST:
			when = "post";
			break;

		default:
			when = "today";
			break;

		}
		url = "http://guide.example/guiatv/?cmd=" + when + "&channel=" + URLParamEncoder.encode(channel.getName());

		// Day programming is the only request in this class that goes through the cache. Repeated
		// views of one channel and day within three hours read the stored file instead of fetching
		// again.
		programming = getFeedFromURLDB(url, true);

		return programming;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eu.guiatv.dao.ProgrammingDAO#getChannelsCurrentProgram(java.util
	 * .ArrayList)
	 */
	@Override
	public ArrayList<Channel> getChannelsCurrentProgram(ArrayList<Channel> channels) throws DAOException {
		ArrayList<Programm> programming = new ArrayList<Programm>();
		ArrayList<Channel> currentChannels = new ArrayList<Channel>();
		Channel ch;
		Programm pr;
		String url = "http://guide.example/guiatv/?cmd=nowchannels";

		// Appends one channels[] parameter per channel, in list order, and resets current and next
		// to null on each. That way a value from an earlier call cannot survive when this feed has
		// nothing for the channel. An empty list still makes the request, with no channel
		// parameters.
		for (Channel chn : channels) {
			url += "&channels[]=" + URLParamEncoder.encode(chn.getName());
			chn.setCurrentProgram(null);
			chn.setNextProgram(null);
		}

		// The now-playing request is never cached, so each call reflects the guide service at that
		// moment, or gives an empty list if the request fails, in which case every channel is
		// dropped below.
		programming = getFeedFromURLDB(url, false);

		for (Iterator<Channel> icn = channels.iterator(); icn.hasNext();) {
			ch = icn.next();
			// For each channel, feed entries whose channel field equals its name are assigned in
			// feed order: the first becomes current and every later one overwrites next. With
			// entries A1, B1, A2, A3, channel A gets current A1 and next A3. The nested loop costs
			// channels times programs comparisons.
			for (Iterator<Programm> ipn = programming.iterator(); ipn.hasNext();) {
				pr = ipn.next();
				if (ch.getName().equals(pr.getChannel())) {
					if (ch.getCurrentProgram() == null) {
						ch.setCurrentProgram(pr);
					} else {
						ch.setNextProgram(pr);
					}
				}
			}
			// Only channels that received a current program are returned, in input order. The
			// others are left out of the result but keep their reset null fields, because the
			// writes go to the caller's own objects.
			if (ch.getCurrentProgram() != null) {
				currentChannels.add(ch);
			}
		}
		return currentChannels;
	}

	private ArrayList<Programm> getFeedFromURLDB(String url, boolean useCache) {
		ArrayList<Programm> result;
		result = new ArrayList<Programm>();
		// The canarias flag comes from the default SharedPreferences key "config_canarias", false
		// when absent. When it is set, start and end times below are moved back one hour.
		boolean canarias = false;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		if (prefs.getBoolean("config_canarias", false)) {
			canarias = true;
		}

		if (useCache) { // CARGA DE DATOS DESDE CACHE - o desde la web
			// The cache file lives in the app's cache directory under the name from getFileName,
			// so the same URL always maps to the same file.
			File cacheFile = new File(mContext.getCacheDir(), getFileName(url));

			// The fetch happens when the file is missing, empty, or last modified more than
			// 10800000 ms ago, that is 3 × 3600 × 1000. For example, a file written 2 h 59 min ago
			// is read as it is, while at 3 h 1 min it is fetched again first.
			if (cacheFile.exists() == false || cacheFile.length() == 0 || (Calendar.getInstance().getTimeInMillis() - cacheFile.lastModified()) > 10800000) {
				// NO EXISTE CACHE, ESTA VACIO O TIENE MAS DE 3 HORAS - HACER
				// LA PETICION
				Log.d(TAG, "CACHEANDO DATOS:  " + mContext.getCacheDir() + " " + getFileName(url));
				// CacheManagement.toCache is asked to write the response into the same directory
				// and name that the read below opens. If no file exists afterwards, the
				// FileInputStream below throws FileNotFoundException, an IOException, and the
				// method returns an empty list.
				CacheManagement.toCache(mContext.getCacheDir(), getFileName(url), url);
			} else {
				// Existe un fichero de cache reciente
				Log.d(TAG, "DATOS CACHEADOS");
			}
		}
		// This runs before both paths, including pure cache reads. Its effect on old SDKs is a
		// process-wide system property that is set and never reset.
		disableConnectionReuseIfNecessary();
		try {
			InputStream is;
			// The live path opens an HttpURLConnection with default settings and buffers its
			// stream. A connection that cannot be opened or read ends in IOException, caught
			// below. The cache path instead opens the file that the refresh step above just
			// ensured.
			if (!useCache) {
				URL u = new URL(url);
				HttpURLConnection urlConnection = (HttpURLConnection) u.openConnection();
				is = new BufferedInputStream(urlConnection.getInputStream());
			} else {
				// SE OBTIENE DESDE EL CACHE
				File cacheFile = new File(mContext.getCacheDir(), getFileName(url));
				is = new FileInputStream(cacheFile);
			}
			// A new factory is built on every call. Both feature calls share one try, so if the
			// first is rejected the second is not attempted, and parsing continues with the
			// parser's own defaults.
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Sin entidades externas en el XML recibido
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException pce) {
				// el parser no admite estas opciones
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			// parse reads the whole stream into a DOM before any element is examined. Failures in
			// opening, reading or parsing therefore happen before a single Programm is added.
			Document doc = db.parse(is);
			is.close();

			// "program" elements are collected at any depth, in document order. That order becomes
			// the order of the returned list, which in turn decides current and next in
			// getChannelsCurrentProgram.
			NodeList program = doc.getElementsByTagName("program");
			for (int i = 0; i < program.getLength(); i++) {
				Element e = (Element) program.item(i);
				// Each field is the text of the first matching descendant. getItem gives an empty
				// string when the tag is missing or has no content.
				String channelName = getItem(e, "channelName");
				String title = getItem(e, "title");
				String starttime = getItem(e, "starttime");
				String endtime = getItem(e, "endtime");
				String description = getItem(e, "description");
				String type = getItem(e, "type");
				String duration = getItem(e, "duration");
				String icon = getItem(e, "icon");

				Programm p = new Programm();
				p.setChannel(channelName);
				p.setName(title);
				// The feed value is multiplied by 1000, so seconds become milliseconds: "3600"
				// becomes 3600000. A missing or non-numeric starttime makes getItem return "" and
				// Long.parseLong throw NumberFormatException. That exception is not among the
				// catch clauses below, so it leaves the method.
				p.setStartTime(Long.parseLong(starttime) * 1000);

				if (canarias) {
					// One hour is 3600 × 1000 = 3600000 ms, subtracted from the start already
					// converted to milliseconds.
					p.setStartTime(p.getStartTime() - (3600 * 1000));
				}

				p.setEndTime(Long.parseLong(endtime) * 1000);
				// An endtime of 0 gets a 30-minute default, 1800000 ms, after the start, which is
				// already shifted, so the shift is not applied twice. With start "7200", end "0"
				// and canarias on, start = 7200000 − 3600000 = 3600000 and end = 3600000 + 1800000
				// = 5400000. Without canarias, end = 9000000.
				if (p.getEndTime() == 0) {
					p.setEndTime(p.getStartTime() + (30 * 60 * 1000));
				} else if (canarias) {
					p.setEndTime(p.getEndTime() - (3600 * 1000));
				}
				// Description, type, duration and icon are stored as the raw strings from the
				// feed, empty when absent; only the two times are converted.
				p.setDescription(description);
				p.setProgramType(type);
				p.setProgramDuration(duration);
				p.setIconName(icon);

				ArrayList<Extra> programExtras = new ArrayList<Extra>();
				// getElementsByTagName searches every descendant of this program element. Each
				// "extra" yields an Extra built from four text fields, empty when missing, in
				// document order. A program with no extras gets an empty list, not null.
				NodeList extras = e.getElementsByTagName("extra");

				for (int j = 0; j < extras.getLength(); j++) {
					Element ee = (Element) extras.item(j);
					String extraDay = getItem(ee, "extra_day");
					String extraHour = getItem(ee, "extra_hour");
					String extraProgram = getItem(ee, "extra_program");
					String extraChannel = getItem(ee, "extra_channel");
					Extra extra = new Extra(extraDay, extraHour, extraProgram, extraChannel);
					programExtras.add(extra);
				}
				p.setProgramExtras(programExtras);
				// Programs are appended in document order, and no check removes entries with empty
				// names or overlapping times.
				result.add(p);
			}
		} catch (MalformedURLException e) {
			// All four caught exception types arise while opening, reading or parsing, before the
			// loop adds anything. On these failures the method returns an empty list after
			// printing the stack trace, and callers cannot tell it from an empty feed.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		// The count is logged on both success and failure, so a "Found: 0" line covers both an
		// empty feed and a swallowed error.
		Log.d(getClass().getName(), "Found: " + result.size() + " programs");
		return result;
	}

	/**
	 * Metodo para obtener del XML el valor de un item.
	 * @param element elemento del XML
	 * @param tag nombre del tag en el XML
	 * @return valor
	 */
	private static String getItem(Element element, String tag) {
		String s = "";
		try {
			// Takes the first descendant with the tag, in document order. When none exists,
			// item(0) is null and the getFirstChild call below throws NullPointerException, which
			// is caught so the method returns "".
			Element idEL = (Element) element.getElementsByTagName(tag).item(0);
			Node id = idEL.getFirstChild();
			// Only the first child node is read. An element whose text is split into several
			// nodes, such as plain text followed by a CDATA section, yields only the first piece.
			// An element with no children yields "".
			s = (id != null) ? id.getNodeValue() : "";
		} catch (NullPointerException e) {
		}
		return s;
	}

	/**
	 * Disables HttpURLConnection keep-alive on SDK versions below 8.
	 */
	private static void disableConnectionReuseIfNecessary() {
		if (Build.VERSION.SDK_INT < 8) {
			// The property applies to every HttpURLConnection in the process, not only this
			// class's, and it is never cleared. On SDK 8 and above this method changes nothing.
			System.setProperty("http.keepAlive", "false");
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eu.guiatv.dao.ProgrammingDAO#getStreamChannels()
	 */
	@Override
	public ArrayList<Channel> getStreamChannels() throws DAOException {

		ArrayList<Channel> channelsInCategory = new ArrayList<Channel>();

		for (Channel ch : allChannels) {
			// Only "flash" channels are kept, so every channel typed "", "rtsp" or "radio" is
			// skipped. Among the built-in entries that leaves 17 channels, plus any user radios
			// whose stream type is "flash".
			if (ch.getStreamType().equals("flash")) {
				try {
					// getLinkStream is called once per flash channel on every call of this method,
					// so repeated calls ask again and overwrite the earlier link.
					String link = StreamsManagement.getLinkStream(ch.getName());
					// setStreamUrl writes into the shared Channel held in allChannels, so the link
					// stays visible to later callers of getChannels and getChannelByName.
					ch.setStreamUrl(link);
					channelsInCategory.add(ch);
				} catch (IOException e) {

					// An IOException for one channel leaves that channel out of the result and the
					// loop moves on. Its stream URL keeps whatever value it had before this call.
					e.printStackTrace();
				}
			}
		}

		// The list is fresh, but its elements are the shared catalogue objects, in allChannels
		// order. The name channelsInCategory notwithstanding, it holds the flash channels whose
		// link lookup succeeded.
		return channelsInCategory;
	}
}
