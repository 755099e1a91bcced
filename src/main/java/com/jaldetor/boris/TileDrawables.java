/*
 * Maps a numeric tile or sprite type code to an Android drawable resource id. It does this through
 * one long if-else chain of exact equality tests that stops at the first match. Codes from 1000 to
 * 1999 are first reduced by 1000, so each code and its twin 1000 higher share an image. The
 * movement mode matters for a single code, and any code that matches no branch returns the cheese
 * drawable, which is also the starting value.
 */
package com.jaldetor.boris;

public class TileDrawables {
	/**
	 * Nothing is stored between calls, so the result depends only on the two arguments. mode is
	 * read only for type 46, and the comparison does not dereference it, so null is accepted for
	 * every code.
	 */
	public static int getTileResource(int type, MovementType mode) 
	{
		// Fallback id, returned unchanged when no branch below matches, for example for type 0,
		// any negative type, 68, 106 or 2046.
		int resource = R.drawable.cheese;
		// Folds the 1000-offset range onto the base codes: 1046 becomes 46, 1470 becomes 470, and
		// 1000 becomes 0, which then matches nothing. Codes of 2000 or more are left as they are,
		// and no branch tests a value that high.
		if(type >= 1000 && type < 2000) type -= 1000;
		
		// Codes 43 to 59 each have a branch and select valera-named drawables, except type 46 in
		// racing mode.
		if(type == 43) {
			resource = R.drawable.valera9696walking04;
		} else if(type == 44) {
			resource = R.drawable.valera9696walking;
		} else if(type == 45) {
			resource = R.drawable.valera9696oo;
		} else if(type == 46) {
			// This is the only branch that depends on mode. With RACING, type 46 (or 1046) yields
			// boris_scooter_01, the same id that codes 328, 331, 333 and 335 give. Any other mode,
			// null included, yields valera9696.
			resource = (mode == MovementType.RACING?R.drawable.boris_scooter_01:R.drawable.valera9696);
		} else if(type == 47) {
			resource = R.drawable.valera9696_1;
		} else if(type == 48) {
			resource = R.drawable.valera9696_2;
		} else if(type == 49) {
			resource = R.drawable.valera9696jumping_l;
		} else if(type == 50) {
			resource = R.drawable.valera9696_3;
		} else if(type == 51) {
			resource = R.drawable.valera_hit1;
		} else if(type == 52) {
			resource = R.drawable.valera_hit2;
		} else if(type == 53) {
			resource = R.drawable.valera9696hitting;
		} else if(type == 54) {
			resource = R.drawable.valera9696hitting2;
		} else if(type == 55) {
			resource = R.drawable.valera9696hitting3;
		} else if(type == 56) {
			resource = R.drawable.valera9696jumping_r;
		} else if(type == 57) {
			resource = R.drawable.valera9696pushing01;
		} else if(type == 58) {
			resource = R.drawable.valera9696pushing02;
		} else if(type == 59) {
			resource = R.drawable.valera9696walking03;

		} else if(type == 60) {
			// Codes 60 to 67 select gop2-named drawables, and codes 70 to 77 select the matching
			// gop-named ones in the same order. Subtracting 10 from a code in the second run gives
			// its gop2 counterpart, for example 74 gop_fight02 against 64 gop2_fight02. Codes 68
			// and 69 fall back to the default.
			resource = R.drawable.gop2_bottle_right01mod;
		} else if(type == 61) {
			resource = R.drawable.gop2_bottle_right01mod_02;
		} else if(type == 62) {
			resource = R.drawable.gop2_bottle_right01mod_03;
		} else if(type == 63) {
			resource = R.drawable.gop2_fight01;
		} else if(type == 64) {
			resource = R.drawable.gop2_fight02;
		} else if(type == 65) {
			resource = R.drawable.gop2_fight03;
		} else if(type == 66) {
			resource = R.drawable.gop2_bottle_right02mod;
		} else if(type == 67) {
			resource = R.drawable.gop2_bottle_right03mod;

		} else if(type == 70) {
			resource = R.drawable.gop_bottle_right01mod;
		} else if(type == 71) {
			resource = R.drawable.gop_bottle_right01mod_02;
		} else if(type == 72) {
			resource = R.drawable.gop_bottle_right01mod_03;
		} else if(type == 73) {
			resource = R.drawable.gop_fight01;
		} else if(type == 74) {
			resource = R.drawable.gop_fight02;
		} else if(type == 75) {
			resource = R.drawable.gop_fight03;
		} else if(type == 76) {
			resource = R.drawable.gop_bottle_right02mod;
		} else if(type == 77) {
			resource = R.drawable.gop_bottle_right03mod;
			
		} else if(type == 80) {
			// Codes 80 to 90 all select tramdog-named drawables; 78 and 79 have no branch and
			// return the default.
			resource = R.drawable.tramdog_sitting01;
		} else if(type == 81) {
			resource = R.drawable.tramdog_sitting02;
		} else if(type == 82) {
			resource = R.drawable.tramdog_sitting03;
		} else if(type == 83) {
			resource = R.drawable.tramdog;
		} else if(type == 84) {
			resource = R.drawable.tramdog02;
		} else if(type == 85) {
			resource = R.drawable.tramdog03;
		} else if(type == 86) {
			resource = R.drawable.tramdog04;
		} else if(type == 87) {
			resource = R.drawable.tramdog05;
		} else if(type == 88) {
			resource = R.drawable.tramdogbite01;
		} else if(type == 89) {
			resource = R.drawable.tramdogbite02;
		} else if(type == 90) {
			resource = R.drawable.tramdogbite03;
			
		} else if(type == (470)) {
			// Codes 470 to 478 select sportsman-named drawables, and 1470 to 1478 map the same way
			// after the fold; 479 has no branch and returns the default.
			resource = R.drawable.sportsman_right01mod_01;
		} else if(type == (471)) {
			resource = R.drawable.sportsman_right01mod_02;
		} else if(type == (472)) {
			resource = R.drawable.sportsman_right01mod_03;
		} else if(type == (473)) {
			resource = R.drawable.sportsman_fight_01;
		} else if(type == (474)) {
			resource = R.drawable.sportsman_fight_02;
		} else if(type == (475)) {
			resource = R.drawable.sportsman_fight_03;
		} else if(type == (476)) {
			resource = R.drawable.sportsman_right02mod_01;
		} else if(type == (477)) {
			resource = R.drawable.sportsman_right03mod_01;
		} else if(type == (478)) {
			resource = R.drawable.sportsman_right01jump;
		} else if(type == (480)) {
			// keeps the default drawable
		} else if(type == (481)) {
			// keeps the default drawable
			
		} else if(type == (101)) {
			// Codes 101 to 105 pick grass01 to grass05 in order, while 106 and 111 have no branch
			// and return the default.
			resource = R.drawable.grass01;
		} else if(type == (102)) {
			resource = R.drawable.grass02;
		} else if(type == (103)) {
			resource = R.drawable.grass03;
		} else if(type == (104)) {
			resource = R.drawable.grass04;
		} else if(type == (105)) {
			resource = R.drawable.grass05;
		} else if(type == (107)) {
			// From 107 onward the drawable names do not track the code numbers, so each code has
			// to be looked up rather than computed.
			resource = R.drawable.ground;
		} else if(type == (108)) {
			resource = R.drawable.grass09;
		} else if(type == (109)) {
			resource = R.drawable.grass19;
		} else if(type == (110)) {
			resource = R.drawable.grass07;
		} else if(type == (112)) {
			resource = R.drawable.grass2asphalt;
		} else if(type == (113)) {
			resource = R.drawable.asphalt01;
		} else if(type == (114)) {
			resource = R.drawable.asphalt2grass01;
		} else if(type == (115)) {
			resource = R.drawable.balkon;
		} else if(type == (116)) {
			resource = R.drawable.stairs02;
		} else if(type == (117)) {
			resource = R.drawable.grass13;
		} else if(type == (118)) {
			resource = R.drawable.grass14;
		} else if(type == (119)) {
			resource = R.drawable.grass15;
		} else if(type == (120)) {
			resource = R.drawable.spikes;
		} else if(type == (121)) {
			resource = R.drawable.brickwall01;
		} else if(type == (122)) {
			resource = R.drawable.dom02;
		} else if(type == (123)) {
			resource = R.drawable.dom03;
		} else if(type == (124)) {
			resource = R.drawable.dom04;
		} else if(type == (125)) {
			resource = R.drawable.dom05;
		} else if(type == (126)) {
			resource = R.drawable.dom06;
		} else if(type == (127)) {
			resource = R.drawable.trees03;
		} else if(type == (128)) {
			resource = R.drawable.garazh01;
		} else if(type == (129)) {
			// Codes 129 and 130 select train01 and train_02; the third train image, train_03,
			// belongs to code 315 further down.
			resource = R.drawable.train01;
		} else if(type == (130)) {
			resource = R.drawable.train_02;
		} else if(type == (131)) {
			resource = R.drawable.stolb01b;
		} else if(type == (132)) {
			resource = R.drawable.bigtree_01;
		} else if(type == (133)) {
			resource = R.drawable.bigtree_02;
		} else if(type == (137)) {
			// Codes 134 to 136 have no branch and return the default. Codes 140 to 142 repeat the
			// images of 137 to 139 (house15b, house16b, house18b), and the pairs 145/146 and
			// 147/148 share house30 and house31.
			resource = R.drawable.house15b;
		} else if(type == (138)) {
			resource = R.drawable.house16b;
		} else if(type == (139)) {
			resource = R.drawable.house18b;
		} else if(type == (140)) {
			resource = R.drawable.house15b;
		} else if(type == (141)) {
			resource = R.drawable.house16b;
		} else if(type == (142)) {
			resource = R.drawable.house18b;
		} else if(type == (143)) {
			resource = R.drawable.house17b;
		} else if(type == (144)) {
			resource = R.drawable.trees01;
		} else if(type == (145)) {
			resource = R.drawable.house30;
		} else if(type == (146)) {
			resource = R.drawable.house30;
		} else if(type == (147)) {
			resource = R.drawable.house31;
		} else if(type == (148)) {
			resource = R.drawable.house31;
		} else if(type == (180)) {
			// Every code from 149 to 179 returns the default, as does every code from 183 to 189;
			// 182 selects the drawable named invisible.
			resource = R.drawable.pipetop;
		} else if(type == (181)) {
			resource = R.drawable.pipebase;
		} else if(type == (182)) {
			resource = R.drawable.invisible;
	
		} else if(type == (190)) {
			// Codes 190 to 192 select babka1_01 to babka1_03, while 193, 194 and 195 all select
			// babka2_01 and so draw identically.
			resource = R.drawable.babka1_01;
		} else if(type == (191)) {
			resource = R.drawable.babka1_02;
		} else if(type == (192)) {
			resource = R.drawable.babka1_03;
		} else if(type == (193)) {
			resource = R.drawable.babka2_01;
		} else if(type == (194)) {
			resource = R.drawable.babka2_01;
		} else if(type == (195)) {
			resource = R.drawable.babka2_01;
		} else if(type == (196)) {
			// The pairs 196/197 and 198/199 share garazhright and garazhtop; 202 and 203 have no
			// branch and return the default.
			resource = R.drawable.garazhright;
		} else if(type == (197)) {
			resource = R.drawable.garazhright;
		} else if(type == (198)) {
			resource = R.drawable.garazhtop;
		} else if(type == (199)) {
			resource = R.drawable.garazhtop;
		} else if(type == (200)) {
			resource = R.drawable.garazhcenter;
		} else if(type == (201)) {
			resource = R.drawable.garazhtopcenter;
		} else if(type == (204)) {
			resource = R.drawable.wheel2;
		} else if(type == (205)) {
			resource = R.drawable.melon;
		} else if(type == (206)) {
			resource = R.drawable.crate;
		} else if(type == (207)) {
			resource = R.drawable.wheel;
		} else if(type == (208)) {
			resource = R.drawable.garbagebin;
		} else if(type == (209)) {
			resource = R.drawable.bin;
		} else if(type == (210)) {
			// Codes 213 to 215 repeat the images of 210 to 212 (zila, zilb, zilc).
			resource = R.drawable.zila;
		} else if(type == (211)) {
			resource = R.drawable.zilb;
		} else if(type == (212)) {
			resource = R.drawable.zilc;
		} else if(type == (213)) {
			resource = R.drawable.zila;
		} else if(type == (214)) {
			resource = R.drawable.zilb;
		} else if(type == (215)) {
			resource = R.drawable.zilc;
		} else if(type == (216)) {
			resource = R.drawable.brick01;
		} else if(type == (217)) {
			resource = R.drawable.brick02;
		} else if(type == (218)) {
			resource = R.drawable.brick03;
		} else if(type == (219)) {
			resource = R.drawable.brick04;
		} else if(type == (220)) {
			// Codes 220 to 227 use volga drawables whose two-digit suffixes are not in code order.
			// After 224 gives volga40, codes 225 to 227 give volga11, volga21 and volga31.
			resource = R.drawable.volga00;
		} else if(type == (221)) {
			resource = R.drawable.volga10;
		} else if(type == (222)) {
			resource = R.drawable.volga20;
		} else if(type == (223)) {
			resource = R.drawable.volga30;
		} else if(type == (224)) {
			resource = R.drawable.volga40;
		} else if(type == (225)) {
			resource = R.drawable.volga11;
		} else if(type == (226)) {
			resource = R.drawable.volga21;
		} else if(type == (227)) {
			resource = R.drawable.volga31;
		} else if(type == (228)) {
			resource = R.drawable.warning;
		} else if(type == (229)) {
			resource = R.drawable.hindgates;
		} else if(type == (230)) {
			// Codes 230 to 241 select bigflat drawables whose suffixes run 00, 01, 10, 11 up to
			// 50, 51. Each even code gives the x0 image and the next odd code the x1 image, for
			// example 236 bigflat30 and 237 bigflat31. Code 243 adds bigflat101.
			resource = R.drawable.bigflat00;
		} else if(type == (231)) {
			resource = R.drawable.bigflat01;
		} else if(type == (232)) {
			resource = R.drawable.bigflat10;
		} else if(type == (233)) {	
			resource = R.drawable.bigflat11;
		} else if(type == (234)) {
			resource = R.drawable.bigflat20;
		} else if(type == (235)) {		
			resource = R.drawable.bigflat21;
		} else if(type == (236)) {
			resource = R.drawable.bigflat30;
		} else if(type == (237)) {
			resource = R.drawable.bigflat31;
		} else if(type == (238)) {
			resource = R.drawable.bigflat40;
		} else if(type == (239)) {
			resource = R.drawable.bigflat41;
		} else if(type == (240)) {
			resource = R.drawable.bigflat50;
		} else if(type == (241)) {
			resource = R.drawable.bigflat51;
		} else if(type == (242)) {
			resource = R.drawable.housebottom;
		} else if(type == (243)) {
			resource = R.drawable.bigflat101;
		} else if(type == (244)) {
			resource = R.drawable.bottles;
		} else if(type == (245)) {
			resource = R.drawable.kiosk01;
		} else if(type == (246)) {
			resource = R.drawable.kiosk02;
		} else if(type == (247)) {
			resource = R.drawable.door01;
		} else if(type == (248)) {
			// Code 249 has no branch and returns the default; 250 to 253 pick volga2_01 to
			// volga2_04, and 254 to 257 pick lada_01 to lada_04.
			resource = R.drawable.door02;
		} else if(type == (250)) {
			resource = R.drawable.volga2_01;
		} else if(type == (251)) {
			resource = R.drawable.volga2_02;
		} else if(type == (252)) {
			resource = R.drawable.volga2_03;
		} else if(type == (253)) {
			resource = R.drawable.volga2_04;
		} else if(type == (254)) {
			resource = R.drawable.lada_01;
		} else if(type == (255)) {
			resource = R.drawable.lada_02;
		} else if(type == (256)) {
			resource = R.drawable.lada_03;
		} else if(type == (257)) {
			resource = R.drawable.lada_04;
		} else if(type == (258)) {
			resource = R.drawable.doghouse;
		} else if(type == (259)) {
			resource = R.drawable.rails_01;
		} else if(type == (260)) {
			// Codes 260 to 267 use the volga names with a y suffix, ordered 00, 10, 11, 20, 21,
			// 30, 31, 40, which differs from the order used by 220 to 227.
			resource = R.drawable.volga00y;
		} else if(type == (261)) {
			resource = R.drawable.volga10y;
		} else if(type == (262)) {
			resource = R.drawable.volga11y;
		} else if(type == (263)) {
			resource = R.drawable.volga20y;
		} else if(type == (264)) {
			resource = R.drawable.volga21y;
		} else if(type == (265)) {
			resource = R.drawable.volga30y;
		} else if(type == (266)) {
			resource = R.drawable.volga31y;
		} else if(type == (267)) {
			resource = R.drawable.volga40y;
		} else if(type == (268)) {
			// Codes 268 and 269 both select bench.
			resource = R.drawable.bench;
		} else if(type == (269)) {
			resource = R.drawable.bench;
		} else if(type == (270)) {
			resource = R.drawable.tree01n;
		} else if(type == (271)) {
			resource = R.drawable.table;
		} else if(type == (272)) {
			resource = R.drawable.spikes2;
		} else if(type == (273)) {
			resource = R.drawable.cabbage;
		} else if(type == (274)) {
			resource = R.drawable.potato;
		} else if(type == (275)) {
			resource = R.drawable.watermelons;
		} else if(type == (276)) {
			resource = R.drawable.marketbin;
		} else if(type == (277)) {
			resource = R.drawable.crate02;
		} else if(type == (278)) {
			resource = R.drawable.garazh02;
		} else if(type == (279)) {
			resource = R.drawable.marketstall02;
		} else if(type == (280)) {
			resource = R.drawable.stone_low;
		} else if(type == (281)) {
			resource = R.drawable.coin01;
		} else if(type == (282)) {
			resource = R.drawable.coin02;
		} else if(type == (283)) {
			resource = R.drawable.roof01;
		} else if(type == (284)) {
			resource = R.drawable.roof02;
		} else if(type == (285)) {
			resource = R.drawable.roof03;
		} else if(type == (286)) {
			resource = R.drawable.crate3;
		} else if(type == (287)) {
			resource = R.drawable.crate4;
		} else if(type == (288)) {
			resource = R.drawable.crate5;
		} else if(type == (289)) {
			resource = R.drawable.crate6;
		} else if(type == (289)) {
			resource = R.drawable.crate7;
		} else if(type == (290)) {
			resource = R.drawable.spikes4;
		} else if(type == (291)) {
			resource = R.drawable.spikes5;
		} else if(type == (292)) {
			resource = R.drawable.platform02;
		} else if(type == (293)) {
			resource = R.drawable.luggage_2;
		} else if(type == (294)) {
			resource = R.drawable.kravuchka;
		} else if(type == (295)) {
			resource = R.drawable.stairs;

		} else if(type == (296)) {
			// Codes 296 to 307 map one for one to descent01 to descent12 (code minus 295, so 300
			// gives descent05), and codes 308 and 309 give descent14 and descent15.
			resource = R.drawable.descent01;
		} else if(type == (297)) {
			resource = R.drawable.descent02;
		} else if(type == (298)) {
			resource = R.drawable.descent03;
		} else if(type == (299)) {
			resource = R.drawable.descent04;
		} else if(type == (300)) {
			resource = R.drawable.descent05;
		} else if(type == (301)) {
			resource = R.drawable.descent06;
		} else if(type == (302)) {
			resource = R.drawable.descent07;
		} else if(type == (303)) {
			resource = R.drawable.descent08;
		} else if(type == (304)) {
			resource = R.drawable.descent09;
		} else if(type == (305)) {
			resource = R.drawable.descent10;
		} else if(type == (306)) {
			resource = R.drawable.descent11;
		} else if(type == (307)) {
			resource = R.drawable.descent12;
		} else if(type == (308)) {
			resource = R.drawable.descent14;
		} else if(type == (309)) {
			resource = R.drawable.descent15;
			
		} else if(type == (310)) {
			// Codes 310 to 314 select tree02n to tree06n, following tree01n at code 270.
			resource = R.drawable.tree02n;
		} else if(type == (311)) {
			resource = R.drawable.tree03n;
		} else if(type == (312)) {
			resource = R.drawable.tree04n;
		} else if(type == (313)) {
			resource = R.drawable.tree05n;
		} else if(type == (314)) {
			resource = R.drawable.tree06n;
		} else if(type == (315)) {
			resource = R.drawable.train_03;
		} else if(type == (316)) {
			// Codes 316 to 319 select kassa01 to kassa04 in order.
			resource = R.drawable.kassa01;
		} else if(type == (317)) {
			resource = R.drawable.kassa02;
		} else if(type == (318)) {
			resource = R.drawable.kassa03;
		} else if(type == (319)) {
			resource = R.drawable.kassa04;
		} else if(type == (320)) {
			resource = R.drawable.weights;
		} else if(type == (321)) {
			resource = R.drawable.metal2;
		} else if(type == (322)) {
			resource = R.drawable.glass;
		} else if(type == (323)) {
			resource = R.drawable.bullet1;
		} else if(type == (324)) {
			resource = R.drawable.bullet2;
		} else if(type == (325)) {
			resource = R.drawable.volga00_2;
		} else if(type == (326)) {
			resource = R.drawable.volga30_1;
		} else if(type == (327)) {
			resource = R.drawable.volga30_2;
		} else if(type == (328)
				|| type == (331)
				|| type == (333)
				|| type == (335)) {
			// These four codes, and 46 in racing mode, resolve to boris_scooter_01, and the next
			// four resolve to boris_scooter_02. Codes 328 to 336 therefore alternate between two
			// images, with 330 alone giving boris_scooter_03.
			resource = R.drawable.boris_scooter_01;
		} else if(type == (329)
				|| type == (332)
				|| type == (334)
				|| type == (336)) {
			resource = R.drawable.boris_scooter_02;
		} else if(type == (330)) {
			resource = R.drawable.boris_scooter_03;
		} else if(type == (337)) {
			// Codes 337 and 338 give the crashed scooter images; 339 has no branch and returns the
			// default.
			resource = R.drawable.boris_scooter_crashed01;
		} else if(type == (338)) {
			resource = R.drawable.boris_scooter_crashed02;
		} else if(type == (340)) {
			// Code 340 gives car01a, and 341 to 345 all give car01b.
			resource = R.drawable.car01a;
		} else if(type == (341)) {
			resource = R.drawable.car01b;
		} else if(type == (342)) {
			resource = R.drawable.car01b;
		} else if(type == (343)) {
			resource = R.drawable.car01b;
		} else if(type == (344)) {
			resource = R.drawable.car01b;
		} else if(type == (345)) {
			resource = R.drawable.car01b;
		} else if(type == (346)) {
			// Codes 346, 347, 349 and 350 give valerathrow images, the last two with an m suffix.
			// Codes 348 and 351 both give valera9696walking02.
			resource = R.drawable.valerathrow1;
		} else if(type == (347)) {
			resource = R.drawable.valerathrow2;
		} else if(type == (348)) {
			resource = R.drawable.valera9696walking02;
		} else if(type == (349)) {
			resource = R.drawable.valerathrow1m;
		} else if(type == (350)) {
			resource = R.drawable.valerathrow2m;
		} else if(type == (351)) {
			resource = R.drawable.valera9696walking02;
		}
		// For codes 479 to 999 and for codes of 2000 or more, no branch changes the resource, so
		// the cheese default comes back.
		return resource;
	}
}
