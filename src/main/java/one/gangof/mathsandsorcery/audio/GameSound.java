/*
 * Lists every sound effect with its base volume. Audio.playSound loads audio/sounds/<constant
 * name>.mp3, so each constant's name has to match its asset file, and it multiplies the base
 * volume by the requested or saved SFX volume.
 */
package one.gangof.mathsandsorcery.audio;

public enum GameSound {
    battle_answer_correct(0.75f), battle_answer_incorrect(0.75f), battle_button(0.75f), battle_cast(0.75f),
    battle_critical_hit(0.75f), battle_defeat(0.75f), battle_entity_death(0.5f), battle_enemy_select(0.75f),
    battle_heal(0.75f), battle_health_low(0.75f), battle_hit(1.0f), battle_loot_drop(0.75f), battle_miss(0.75f),
    battle_scroll_hide(0.75f), battle_scroll_show(0.75f), battle_spawn(0.75f), battle_start(0.75f), battle_timer_low(0.75f),
    battle_victory(0.5f), battle_drink(0.75f),
    ui_button_back(0.75f), ui_button_click(0.75f), ui_button_negative(0.75f), ui_chest_open(0.75f),
    ui_level_up(0.25f), ui_turn_page(0.75f), ui_voice(0.75f);

    /**
     * Ranges from 0.25 to 1.0 across the constants.
     */
    private float baseVolume;

    private GameSound(float volume) {
        this.baseVolume = volume;
    }

    public float getBaseVolume() {
        return baseVolume;
    }
}
