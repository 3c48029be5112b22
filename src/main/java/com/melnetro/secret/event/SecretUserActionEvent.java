package com.melnetro.secret.event;

/**
 * Carries no data; receiving it makes the card fragments redraw the comment count of the shown
 * card.
 */
public class SecretUserActionEvent {}
