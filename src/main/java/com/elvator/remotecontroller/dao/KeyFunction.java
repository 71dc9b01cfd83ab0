/*
 * Enumerates remote-control key functions, each tied to a numeric code returned by value() and to
 * a display name. Digit keys and UNDEFIND carry a literal name, while every other constant carries
 * an Android string resource id that getName resolves through the application context on each
 * call, so the text follows the current resources. getKeyType maps a stored code back to its
 * constant. Codes are unique, but several constants share a resource id and therefore show the
 * same name.
 */
package com.elvator.remotecontroller.dao;

import com.elvator.remotecontroller.R;
import com.elvator.remotecontroller.RemoteControllerApplication;

public enum KeyFunction {
	/**
	 * Codes run 0 to 103 in declaration order, so value() equals ordinal() up to Custom;
	 * air_time_off (874), the 900–932 block and UNDEFIND (104) break that match, so code must use
	 * value(), not ordinal(), as the key code.
	 */
	zero(0, "0"),
	one(1, "1"),
	two(2, "2"),
	three(3, "3"),
	four(4, "4"),
	five(5, "5"),
	six(6, "6"),
	seven(7, "7"),
	eight(8, "8"),
	nine(9, "9"),
	/**
	 * From here on, names come from string resources and are looked up only when getName is
	 * called.
	 */
	power(10, R.string.power_supply),
	signal(11, R.string.source), 
	information(12, R.string.information),
	look_back(13, R.string.look_back),
	mute(14, R.string.mute),
	digital(15, R.string.digits),
	back(16, R.string.back),
	channel_up(17, R.string.channel_plus),
	channel_down(18, R.string.channel_minus),
	vol_up(19, R.string.volume_plus),
	vol_down(20, R.string.volume_down),
	d_zoom_up(21, R.string.zoom_in),
	d_zoom_down(22, R.string.zoom_out),
	memorykey_one(23, R.string.memory_key_1),
	memorykey_two(24, R.string.memory_key_2),
	menu_ok(25, R.string.ok),
	menu_up(26, R.string.up),
	menu_down(27, R.string.down),
	menu_left(28, R.string.left),
	menu_right(29, R.string.right),
	menu(30, R.string.menu),
	menu_exit(31, R.string.exit),
	forward(32, R.string.fast_forward),
	rewind(33, R.string.rewind),
	pause(34, R.string.play_pause),
	stop(35, R.string.stop),
	previous(36, R.string.previous),
	next(37, R.string.next),
	top(38, R.string.to_top),
	bottom(39, R.string.to_the_end),
	head_shaking(40, R.string.shake_your_head),
	wind_class(41, R.string.wind),
	/**
	 * wind_velocity and wind_amount share R.string.wind_speed_1, just as wind_vertical and
	 * wind_direct share R.string.wind_direction, so each pair displays the same name.
	 */
	wind_velocity(42, R.string.wind_speed_1),
	open(43, R.string.opening),
	title(44, R.string.title),
	ten_plus(45, R.string.plus_ten),
	language(46, R.string.language),
	screen(47, R.string.screen),
	sound_channel(48, R.string.channel),
	standard(49, R.string.standard),
	subtitles(50, R.string.captions),
	dual_screen(51, R.string.dual_screen),
	freeze(52, R.string.freeze_screen),
	reset(53, R.string.reset),
	video(54, R.string.video),
	step_slow(55, R.string.slow_down),
	shutter_one(56, R.string.shutter_1),
	shutter_two(57, R.string.shuttle_2),
	continue_up(58, R.string.successive_up),
	continue_down(59, R.string.continuous_down),
	continue_right(60, R.string.continuous_right),
	continue_left(61, R.string.continuous_left),
	temp_up(62, R.string.on_temperature),
	temp_down(63, R.string.at_temperature),
	mode(64, R.string.mode),
	wind_amount(65, R.string.wind_speed_1),
	wind_horizontal(66, R.string.swing),
	wind_vertical(67, R.string.wind_direction),
	wind_direct(68, R.string.wind_direction),
	air_light(69, R.string.lights),
	air_super(70, R.string.super_strong),
	air_sleep(71, R.string.sleep),
	air_flash_air(72, R.string.fresh),
	air_aid_hot(73, R.string.auxiliary_heat),
	air_time(74, R.string.timing),
	air_wet(75, R.string.suction),
	air_anion(76, R.string.negative_ion),
	air_power_saving(77, R.string.power_saving),
	air_comfort(78, R.string.comfort),
	air_digital(79, R.string.digital_display),
	air_quick_cool(80, R.string.quick_cold),
	air_quick_hot(81, R.string.hot),
	auto(82, R.string.automatic),
	pjt_signal(83, R.string.signal),
	brightness(84, R.string.brightness),
	pc(85, R.string.computer),
	cool_wind(86, R.string.cold_air),
	home(87, R.string.home_page),
	setting(88, R.string.settings),
	power_second(89, R.string.switch_2),
	base_round(90, R.string.round_button),
	base_oval(91, R.string.oval_button),
	base_square(92, R.string.square_button),
	base_oval_red(93, R.string.red_button),
	base_oval_orange(94, R.string.orange_button),
	base_oval_yellow(95, R.string.yellow_button),
	base_oval_green(96, R.string.green_button),
	base_oval_blue(97, R.string.blue_button),
	base_oval_cyan(98, R.string.green_button_1),//green blue
	base_oval_purple(99, R.string.purple_button),
	memorykey(100, R.string.memory),
	Favorites(101, R.string.favorites),
	Numbers(102, R.string.number),
	Custom(103, R.string.extension),
	air_time_off(874, R.string.untime),
	
	/**
	 * Codes 900 to 932 form a separate block; getKeyType finds them like any other code.
	 */
	mixer(900 , R.string.mix),
	mic_mute(901, R.string.mute_microphone),
	mic_vol_up(902, R.string.speaker_volume_high),
	mic_vol_down(903, R.string.low_microphone_volu),
	  
	music_mute(904, R.string.music_mute),
	music_vol_up(905, R.string.music_volume_high),
	music_vol_down(906, R.string.low_music_volume),
	  
	record_vol_up(907, R.string.recording_volume_is),
	record_vol_down(908, R.string.recording_volume_lo),
	  
	effect_vol_up(909, R.string.high_effect_volume),
	effect_vol_down(910, R.string.low_effect_volume),
	
	effect_prev(911, R.string.previous_effect),
	effect_next(912, R.string.next_effect),
	  
	effect_strong_up(913, R.string.high_effect_intensi),
	effect_strong_down(914, R.string.low_effect_intensit),
	  
	/**
	 * effect_fav reuses R.string.favorites, so it shows the same name as Favorites (101).
	 */
	effect_fav(915, R.string.favorites),
	effect_fav_1(916, R.string.favorite_1),
	effect_fav_2(917, R.string.favourite_2),
	effect_fav_3(918, R.string.favorites_3),
	 
	listen_vol_up(919, R.string.snoop_volume_high),
	listen_vol_down(920, R.string.monitor_low_volume),
	 
	speed_up(921, R.string.speed_plus),
	speed_down(922, R.string.speed_decrease),
	 
	level_up(923, R.string.grade_plus),
	level_down(924, R.string.grade_minus),
	 
	mode_read(925, R.string.read_aloud_mode),
	mode_weep(926, R.string.trill_mode),
	 
	mode_chair(927, R.string.host_mode),
	mode_mic(928, R.string.call_wheat_mode),
	mode_music(929, R.string.music_mode),
	mode_chat(930, R.string.chat_mode),
	mode_drywet(931, R.string.listen_to_wet_recor),
	mode_sing(932, R.string.singing_mode),
	  
	/**
	 * Declared last, yet its code 104 falls between Custom and air_time_off; getKeyType(104)
	 * returns this constant, not Custom.
	 */
	UNDEFIND(104, "");
	
	/**
	 * Only one of name and nameResId is meaningful: the String constructor sets nameResId to -1,
	 * and the int constructor sets name to null.
	 */
	private final int value;
	private final int nameResId;
	private final String name;
	
	KeyFunction(int value,String name){
		this.value = value;
		this.name = name;
		this.nameResId = -1;
	}

	KeyFunction(int value,int nameResId){
		this.value = value;
		this.nameResId = nameResId;
		this.name = null;
	}

	/**
	 * Linear scan over values(), which copies the constant array on each call; because codes are
	 * unique, at most one constant matches. An unknown code such as 500 falls back to Custom
	 * rather than null or UNDEFIND.
	 */
	public static KeyFunction getKeyType(int number){
		for(KeyFunction type: KeyFunction.values()){
			if(type.value == number) return type;
		}
		return Custom;
	}
	
	
	public String getName() {
		// Checking name first means -1 is never passed to getString; resource names need
		// RemoteControllerApplication.getContext() to return a usable context at call time.
		if (name != null)
			return name;
		
		return RemoteControllerApplication.getContext().getString(nameResId);
	}
	
	public int value() { return value; }
}
