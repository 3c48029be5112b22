package com.melnetro.secret.event;

/**
 * Carries no data; receiving it makes SecretFindFragment1 redraw the comment count of the shown
 * card.
 */
public class SecretUserActionEvent {}
